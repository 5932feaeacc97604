package splash;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import video.player.music.Activity.SplashActivity;

/**
 * The splash's app-open ad request: a loaded ad is kept with its load time and shown; without one
 * the splash hands on to the next screen.
 */
public class SplashAdLoader extends AppOpenAd.AppOpenAdLoadCallback {
    public final SplashActivity activity;

    public SplashAdLoader(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppOpenAdLoaded(AppOpenAd ad) {
        activity.appOpenAd = ad;
        activity.loadTime = new Date().getTime();
        activity.showAppOpenAd();
    }

    @Override
    public void onAppOpenAdFailedToLoad(int errorCode) {
        SplashActivity.openMainAfterDelay(activity);
    }
}
