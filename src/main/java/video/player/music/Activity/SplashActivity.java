package video.player.music.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import c5.AdError;
import c5.FullScreenContentCallback;
import c5.q_2;

import d5.AppOpenAd;

import e6.f_2;

import i0.ActivityCompat;

import j6.eb_2;
import j6.fm2;
import j6.hh2;
import j6.il2;
import j6.jh2;
import j6.kl2;
import j6.pl2;
import j6.ro2;
import j6.so2;
import j6.ul2;
import j6.wm2;
import j6.zl2;

import java.util.Date;

import l.AppCompatActivity;

import splash.DelayedLaunchTask;
import splash.SplashAdLoader;

import video.player.music.R;

/**
 * Splash screen. It shows an app-open ad when a fresh one is held, and otherwise requests one.
 * DelayedLaunchTask opens the next screen after 1 s.
 */
public class SplashActivity extends AppCompatActivity {
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public long loadTime = 0;
    /**
     * Static, so the flag spans activity instances. It is true while an ad is displayed, which
     * blocks a second show.
     */
    public static boolean adShowing = false;
    public static void openMainAfterDelay(SplashActivity splashActivity) {
        new Handler().postDelayed(new DelayedLaunchTask(splashActivity), 1000);

    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_splash);

        showAppOpenAd();
        Log.d("SplashActivity  ","onStart");
    }

    /**
     * Back is ignored while the splash is visible.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // 505 must match the request code passed to requestPermissions below.
        if (i != 505) {
            super.onRequestPermissionsResult(i, strArr, iArr);
            return;
        }
        try {
            // Results follow the requested order: storage, then record audio; 0 means granted.
            // Fewer than two results throws and is caught.
            if (iArr[0] == 0 && iArr[1] == 0) {
                new Handler().postDelayed(new DelayedLaunchTask(this), 1000);
            } else {
                // If either permission is denied, both are asked for again.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, 505);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isAdAvailable() {
        // a loaded ad counts as expired after four hours
        return appOpenAd != null && new Date().getTime() - loadTime < 14400000L;
    }
    public void showAppOpenAd() {
        if (!adShowing && isAdAvailable()) {

            Log.d("SplashActivity  ", "Will show ad.");
            FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void a() {
                    // Drops the shown ad so it is not reused, then clears the flag before
                    // launching.
                    appOpenAd = null;
                    adShowing = false;
                    new Handler().postDelayed(new DelayedLaunchTask(SplashActivity.this), 1000);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }
                @Override
                public void b() {
                    adShowing = true;
                }
            };

            // isAdAvailable in the condition guarantees appOpenAd is non-null here.
            jh2 openAd = (jh2) this.appOpenAd;
            openAd.b.c = callback;
            try {
                openAd.a.a(new h6.b(this), openAd.b);
            } catch (RemoteException e) {
                f_2.d("#007 Could not call remote method.", e);
            }

        } else {

            Log.d("SplashActivity  ", "Can not show ad.");
            // If a fresh ad is held while another is showing, nothing is shown or loaded.
            if (!isAdAvailable()) {
                loadCallback = new SplashAdLoader(this);
                String product_open = getResources().getString(R.string.appOpen);

                // request with a registered test device
                ro2 requestBuilder = new ro2();
                requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
                so2 request = new so2(requestBuilder);
                q_2.a(this, "Context cannot be null.");
                q_2.a(product_open, "adUnitId cannot be null.");
                eb_2 adapterCreator = new eb_2();
                try {
                    kl2 adSize = kl2.h();
                    ul2 clientBuilder = fm2.j.b;
                    wm2 adLoader = (wm2) new zl2(clientBuilder, this, adSize, product_open, adapterCreator).a(this, false);
                    adLoader.a(new pl2(1));
                    adLoader.a(new hh2(loadCallback, product_open));
                    adLoader.b(il2.a(this, request));
                } catch (RemoteException e) {
                    f_2.d("#007 Could not call remote method.", e);
                }

            }
        }
    }

}
