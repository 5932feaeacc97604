/*
 * Builds the list of subtitle languages from a reply. Each value's struct members named
 * LanguageName and ISO639 fill the name and code of one SubtitleLanguage, and other members are
 * skipped. The finished list goes to onLanguagesExtracted. A null value list or a failed call is
 * reported through onError.
 */
package video.player.music.opensubtitlelibrary.Callbacks;

import android.util.Log;

import network.BaseCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import video.player.music.opensubtitlelibrary.Models.Network.Member;
import video.player.music.opensubtitlelibrary.Models.Network.MethodResponse;
import video.player.music.opensubtitlelibrary.Models.Network.Value;
import video.player.music.opensubtitlelibrary.Models.UserResult.SubtitleLanguage;

public class SubtitleLanguagesCallback
        extends BaseCallback {

    /**
     * Fixed log tag, whereas the other callbacks log under toString().
     */
    private static final String TAG = "SubtitleLanguagesCallback";

    public interface OnLanguagesExtract
            extends CallbackError {

        public void onLanguagesExtracted(List<SubtitleLanguage> languages);
    }

    public OnLanguagesExtract languagesListener;

    public SubtitleLanguagesCallback(OnLanguagesExtract languagesListener) {
        if (languagesListener == null)
            throw new IllegalArgumentException("language extractor listener can't be null");
        this.languagesListener = languagesListener;
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        List<Value> values = parseValues(response);
        // An empty list is not an error and yields an empty language list.
        if (values == null) {
            Log.e(TAG, "Not found values in response");
            languagesListener.onError();
            return;
        }

        List<SubtitleLanguage> languages = new ArrayList<>();
        String val = null; String name = null;
        for (int i = 0; i < values.size(); i++) {
            List<Member> members = values.get(i).getStruct().getMembers();
            // A struct lacking either key leaves that field unassigned, so an entry can be missing
            // its name or code.
            SubtitleLanguage item = new SubtitleLanguage();
            for (int k = 0; k < members.size(); k++) {
                val = members.get(k).getValue().getString();
                name = members.get(k).getName();
                switch (name) {
                    case "LanguageName":
                        item.name = val;
                        break;

                    case "ISO639":
                        item.code = val;
                        break;
                }
            }
            languages.add(item);
        }
        languagesListener.onLanguagesExtracted(languages);
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable t) {
        // Logs the throwable's description first, then its message only when one exists.
        Log.i(TAG, "Error extracting languages    --  " + t.toString());
        if (t.getMessage() != null)
            Log.e(TAG, t.getMessage());

        // Guards against the public field having been set to null after construction.
        if (languagesListener != null)
            languagesListener.onError();
    }

}
