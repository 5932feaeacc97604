package ads;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;

import java.io.File;

import adsserver.AdsServer;
import api.RetrofitClient;
import video.player.music.Application;

/** Starts the replacement backend on a free port before each test and points the app's client at it. */
public abstract class BackendTest {
    HttpServer server;

    @Before
    public void startBackend() throws Exception {
        server = AdsServer.start(new File("stubs/adsserver/data/apps.json"), 0);
        Application.adsResponse = null;
        RetrofitClient.retrofit = RetrofitClient.getClient().newBuilder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/").build();
    }

    @After
    public void stopBackend() {
        server.stop(0);
        RetrofitClient.retrofit = null;
        Application.adsResponse = null;
    }
}
