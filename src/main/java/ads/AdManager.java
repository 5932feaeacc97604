/*
 * Manages AdMob ads for activities: an interstitial that is created once and reloaded on demand, a
 * banner rebuilt on every call and placed into a LinearLayout, and a unified native ad that is
 * loaded, cached and bound into one of two inflated layouts. All state lives in static fields, so
 * every caller shares the same interstitial, the latest banner and the latest native ad. Both
 * native loaders set Application.enabled to true when an ad arrives and to false on a load
 * failure, and preloadNativeAd reads that flag to decide whether to request again. Calling
 * preloadNativeAd early lets a later loadNativeAd bind the cached ad without waiting for a new
 * request.
 */
package ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import video.player.music.Application;
import video.player.music.R;

public class AdManager {
    /**
     * Created on the first showInterstitial call and reused after that; this class only requests
     * loads on it.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Holds the last native ad delivered by either loader. loadNativeAd binds it directly when it
     * is non-null and a container is given. It is never cleared here, so only a later successful
     * load replaces it.
     */
    public static UnifiedNativeAd nativeAd;
    /**
     * Overwritten by every showBanner or loadBanner call, so it refers only to the banner built
     * most recently.
     */
    public static AdView bannerView;

    /**
     * The first call creates the interstitial with the R.string.full unit id and requests it;
     * later calls reuse that object and send a new request only while isLoaded() returns false.
     */
    public static void showInterstitial(Activity activity) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.full));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } else if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Builds a fresh AdView on each call and puts it into the activity's R.id.banner_container
     * layout. That view must exist in the activity's content, because the container is used
     * directly.
     */
    public static void showBanner(Activity activity) {
        bannerView = new AdView(activity);
        final LinearLayout linearLayout = activity.findViewById(R.id.banner_container);

        // On the online path the banner is configured and the container is shown before the
        // request starts.
        if (Application.isNetworkConnected(activity)) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setEnabled(true);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(activity.getResources().getString(R.string.banner));
            linearLayout.setVisibility(View.VISIBLE);
            // Only onAdFailedToLoad, the failure callback, changes the UI by hiding the container; the other
            // callbacks only log.
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    linearLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                    Log.i("Ads", "onAdClosed");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    Log.i("Ads", "onAdOpened");
                }
            });
            // The request starts before the banner is attached. Removing the existing children
            // first keeps exactly one banner in the container when this is called repeatedly.
            bannerView.loadAd(new AdRequest.Builder().build());
            linearLayout.removeAllViews();
            linearLayout.addView(bannerView);
            return;
        }
        // Offline, the new AdView is never configured or attached. The container keeps its current
        // visibility, unlike loadBanner, which also hides it.
        bannerView.setVisibility(View.GONE);
        linearLayout.removeAllViews();
    }

    /**
     * Same steps as showBanner, but for a container the caller passes in. Here the listener
     * controls the container: it is shown on onAdLoaded() and hidden on onAdFailedToLoad(). Offline, the container is
     * emptied and hidden.
     */
    public static void loadBanner(Activity activity, final LinearLayout linearLayout) {
        // Like showBanner, this replaces the shared bannerView. The passed container is not made
        // visible here, so on the online path it keeps its earlier visibility until a listener
        // callback changes it.
        bannerView = new AdView(activity);
        if (Application.isNetworkConnected(activity)) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setEnabled(true);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId(activity.getResources().getString(R.string.banner));
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The error code is logged only in this variant; showBanner's failure callback
                    // just hides the container.
                    Log.i("Ads", "onAdFailedToLoad   ====>>>> " + errorCode);
                    linearLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                    Log.i("Ads", "onAdClosed");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    linearLayout.setVisibility(View.VISIBLE);
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    Log.i("Ads", "onAdOpened");
                }
            });
            bannerView.loadAd(new AdRequest.Builder().build());
            linearLayout.removeAllViews();
            linearLayout.addView(bannerView);
            return;
        }
        bannerView.setVisibility(View.GONE);
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a native ad inside linearLayout, using R.layout.native_ad1 when useAltLayout is true
     * and R.layout.native_ad otherwise. With a cached ad and a non-null container, the ad is bound
     * at once; otherwise a new request is sent and binding happens in the load callback.
     * Inflating, casting and binding all run before the container is cleared, so an exception
     * there is printed and leaves the container's old content in place.
     */
    public static void loadNativeAd(final Activity activity, final LinearLayout linearLayout, final boolean useAltLayout) {
        try {
            // A null container also forces a new request, even when an ad is cached. The loaded ad
            // is then stored in nativeAd for later calls.
            if (nativeAd == null || linearLayout == null) {
                String adUnitId = activity.getResources().getString(R.string.nativeads);
                UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Setting the flag to true stops preloadNativeAd from sending further
                        // requests until a failure resets it.
                        Application.enabled = true;
                        // Caching the ad here lets the next call that passes a container skip the
                        // request and bind immediately.
                        AdManager.nativeAd = ad;
                        if (useAltLayout) {
                            try {
                                // The cast requires the layout's root to be a UnifiedNativeAdView;
                                // a mismatch throws ClassCastException, which the surrounding
                                // catch prints.
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad1, null);
                                adView.isHardwareAccelerated();
                                populateNativeAdView(AdManager.nativeAd, adView);
                                linearLayout.removeAllViews();
                                linearLayout.addView(adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad, null);
                                adView.isHardwareAccelerated();
                                populateNativeAdView(AdManager.nativeAd, adView);
                                linearLayout.removeAllViews();
                                linearLayout.addView(adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure clears Application.enabled so that the next preloadNativeAd
                        // call requests again; nativeAd keeps any earlier ad.
                        Application.enabled = false;

                        Log.i("onAdFailedToLoad", "" + errorCode);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                };
                // Builds a loader for the R.string.nativeads unit. It delivers unified native ads
                // to loadedListener and failures to adListener, with default NativeAdOptions.
                AdLoader adLoader = new AdLoader.Builder(activity, adUnitId).forUnifiedNativeAd(loadedListener)
                        .withAdListener(adListener).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
                adLoader.loadAd(new AdRequest.Builder().build());
                return;
            }
            // an ad is already loaded, show it right away
            if (useAltLayout) {
                try {
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad1, null);
                    adView.isHardwareAccelerated();
                    populateNativeAdView(nativeAd, adView);
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                    // Returning here stops the default-layout branch below from also running and
                    // replacing the alternate view.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad, null);
                adView.isHardwareAccelerated();
                populateNativeAdView(nativeAd, adView);
                linearLayout.removeAllViews();
                linearLayout.addView(adView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a native ad without binding it, and only while Application.enabled is false. Its
     * callback just stores the ad in nativeAd and sets the flag, so after one success, from here
     * or from loadNativeAd, calls do nothing until a failure resets it. If loadNativeAd runs
     * before this request completes, nativeAd is still null and loadNativeAd sends its own
     * request.
     */
    public static void preloadNativeAd(Activity activity) {
        try {
            if (!Application.enabled) {
                try {
                    String adUnitId = activity.getResources().getString(R.string.nativeads);
                    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            Application.enabled = true;
                            nativeAd = ad;
                        }
                    };
                    AdListener adListener = new AdListener() {
                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Application.enabled = false;

                            Log.i("onAdFailedToLoad", "" + errorCode);
                        }

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    };
                    AdLoader adLoader = new AdLoader.Builder(activity, adUnitId).forUnifiedNativeAd(loadedListener)
                            .withAdListener(adListener).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
                    adLoader.loadAd(new AdRequest.Builder().build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers each asset view of the inflated layout by id, fills it from the ad, then attaches
     * the ad with setNativeAd. The casts require ad_media to be a MediaView, ad_call_to_action a
     * Button, ad_app_icon an ImageView, ad_stars a RatingBar, and the other asset ids TextViews.
     * Every id must exist, since each lookup result is used directly.
     */
    public static void populateNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        // The headline is always shown; the optional assets below are hidden when the ad lacks
        // them.
        TextView headlineView = (TextView) unifiedNativeAdView.getHeadlineView();
        headlineView.setText(ad.getHeadline());
        // Missing text assets use INVISIBLE, which keeps their space so the surrounding layout
        // does not shift.
        if (ad.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(ad.getCallToAction());
        }
        // A missing icon uses GONE instead, so its space is freed for neighbouring views.
        if (ad.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(ad.getStore());
        }
        // For example, a rating of 4.5 is set on the RatingBar as 4.5f; without a rating, the bar
        // keeps its place but is invisible.
        if (ad.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (ad.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(ad.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // This runs after every asset view has been registered and filled, so the ad view can
        // associate those views with this ad.
        unifiedNativeAdView.setNativeAd(ad);


        VideoController videoController = ad.getVideoController();


        // Lifecycle callbacks are attached only to ads with video content, and their onVideoEnd
        // handler does nothing.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                }
            });
        }
    }
}
