/*
 * Converts a subtitle search reply into a list of Subtitle objects for the listener. Each value in
 * the parsed response holds a struct whose members are matched by name and copied into one
 * Subtitle's fields. Unrecognised names are ignored, so a struct with none of the known members
 * still yields an empty Subtitle. A null value list or a failed call goes to onError, with
 * timeouts logged separately.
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
import video.player.music.opensubtitlelibrary.Models.UserResult.Subtitle;

public class SearchSubtitleCallback
        extends BaseCallback {

    public interface OnSearchSubtitle
            extends CallbackError {

        public void onSubtitlesFound(List<Subtitle> subtitles);
    }

    public OnSearchSubtitle searchListener;

    public SearchSubtitleCallback(OnSearchSubtitle searchListener) {
        if (searchListener == null)
            throw new IllegalArgumentException("on search listener can't be null");
        this.searchListener = searchListener;
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        Log.i(toString(), "Get a response for searching subtitles, parsing it");
        List<Value> values = parseValues(response);
        // Only null is rejected here; an empty list passes through, and the listener receives an
        // empty result list.
        if (values == null) {
            Log.e(toString(), "Not found values in response");
            searchListener.onError();
            return;
        }

        // Sized to the value count because exactly one Subtitle is added per value, in response
        // order.
        List<Subtitle> subtitles = new ArrayList<>(values.size());
        String val = null; String name = null;

        for (int i = 0; i < values.size(); i++) {
            List<Member> members = values.get(i).getStruct().getMembers();
            Subtitle sub = new Subtitle();
            for (int k = 0; k < members.size(); k++) {
                val = members.get(k).getValue().getString();
                name = members.get(k).getName();
                // Every member value is read as its string element, so a member carrying another
                // XML-RPC type gives null to the matched field.
                switch (name) {
                    case "SubFileName":
                        sub.fileName = val;
                        break;

                    case "LanguageName":
                        sub.name = val;
                        break;

                    case "ISO639":
                        sub.languageId = val;
                        break;

                    case "IDSubtitleFile":
                        sub.subtitleId = val;
                        break;

                    case "SubEncoding":
                        sub.releaseName = val;
                        break;
                }
            }
            subtitles.add(sub);
        }
        searchListener.onSubtitlesFound(subtitles);
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable t) {
        t.printStackTrace();
        // The timeout check looks at the cause, not the throwable itself, and only changes what is
        // logged; the listener gets onError in both branches.
        if (t.getCause() instanceof java.net.SocketTimeoutException) {
            Log.e(toString(), "Slow network connection");
        } else {
            Log.i(toString(), "Error on searching subtitles");
            String message = t.getMessage() != null ? t.getMessage() : "Unknown error";
            Log.e(toString(), message);
        }
        searchListener.onError();
    }
}
