package video.player.music.opensubtitlelibrary.Network;

import android.os.Handler;
import android.os.Looper;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import video.player.music.Application;
import video.player.music.R;

/**
 * Builds the XML-RPC service. The AnnotationStrategy lets Value's DoubleConverter run; answers
 * come back on the main thread, since the callbacks update views.
 */
public class NetworkApiManager {

    /**
     * Server root; read from R.string.subtitle_server_url when not set.
     */
    public static String baseUrl;

    public static OpenSubtitleService getService() {
        if (baseUrl == null)
            baseUrl = Application.context.getString(R.string.subtitle_server_url);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(SimpleXmlConverterFactory.create(new Persister(new AnnotationStrategy())))
                .build();
        return retrofit.create(OpenSubtitleService.class);
    }
}
