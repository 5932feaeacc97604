/*
 * Handles the reply to a subtitle download request. It takes the first value from the parsed
 * response and looks for that value's struct member named "data". That member's string is wrapped
 * in a DownloadedSubtitle and passed to the listener. A missing or empty value list, or a
 * transport failure, ends in the listener's onError instead, so a handled call reaches either
 * onDownloaded or onError.
 */
package video.player.music.opensubtitlelibrary.Callbacks;

import android.util.Log;

import network.BaseCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import video.player.music.opensubtitlelibrary.Models.Network.Member;
import video.player.music.opensubtitlelibrary.Models.Network.MethodResponse;
import video.player.music.opensubtitlelibrary.Models.Network.Value;
import video.player.music.opensubtitlelibrary.Models.UserResult.DownloadedSubtitle;

public class DownloadSubtitleCallback
        extends BaseCallback {

    public interface OnDownload
            extends CallbackError {

        public void onDownloaded(DownloadedSubtitle subtitle);
    }

    public final OnDownload downloadListener;

    public DownloadSubtitleCallback(OnDownload downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        List<Value> values = parseValues(response);
        // An empty list is treated like a missing one, because the code below reads index 0
        // unconditionally.
        if (values == null || values.size() == 0) {
            Log.e(toString(), "Not found values in response");
            downloadListener.onError();
            return;
        }

        List<Member> members = values.get(0).getStruct().getMembers();
        // Stays null if no member is named "data", and the listener then receives null rather than
        // an error.
        DownloadedSubtitle subtitle = null;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getName().equals("data")) {
                subtitle = new DownloadedSubtitle(members.get(i).getValue().getString());
                break;
            }
        }
        downloadListener.onDownloaded(subtitle);
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable t) {
        // Logs only when a message exists; onError is called either way.
        if (t != null && t.getMessage() != null) {
            Log.e(toString(), t.getMessage());
        }
        downloadListener.onError();
    }
}
