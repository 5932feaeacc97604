/*
 * Retrofit interface with two overloads that both POST to /xml-rpc: one sends a raw RequestBody,
 * the other a MethodCall serialized by the configured converter.
 */
package video.player.music.opensubtitlelibrary.Network;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import video.player.music.opensubtitlelibrary.Models.Network.MethodCall;
import video.player.music.opensubtitlelibrary.Models.Network.MethodResponse;

public interface OpenSubtitleService {

    @POST("/xml-rpc")
    Call<MethodResponse> sendRequest(@Body RequestBody body);

    @POST("/xml-rpc")
    Call<MethodResponse> sendRequest(@Body MethodCall body);
}
