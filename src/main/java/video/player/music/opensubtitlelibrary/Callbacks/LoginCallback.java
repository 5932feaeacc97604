/*
 * Turns a login reply into a session token. It scans the parsed members for the one named "token"
 * and hands its string to the listener, stopping at the first match. A reply without a token, or a
 * failed call, is reported through onError instead.
 */
package video.player.music.opensubtitlelibrary.Callbacks;

import android.util.Log;

import network.BaseCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import video.player.music.opensubtitlelibrary.Models.Network.Member;
import video.player.music.opensubtitlelibrary.Models.Network.MethodResponse;

public class LoginCallback
        extends BaseCallback {

    public interface OnLogin
            extends CallbackError {

        public void onTokenReceived(String token);
    }

    public OnLogin loginListener;

    public LoginCallback(OnLogin onLoginListener) {
        // Rejected at construction so the response handlers can call the listener without null
        // checks.
        if (onLoginListener == null)
            throw new IllegalArgumentException("onLoginListener");
        this.loginListener = onLoginListener;
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        List<Member> members = parseMembers(response);
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getName().equals("token")) {
                loginListener.onTokenReceived(members.get(i).getValue().getString());
                return;
            }
        }
        Log.e(toString(), "No token found on response");
        loginListener.onError();
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable t) {
        // Falls back to an empty string when the throwable or its message is null, so the log call
        // always receives text.
        String message = t != null && t.getMessage() != null ? t.getMessage() : "";
        Log.e(toString(), message);
        loginListener.onError();
    }
}
