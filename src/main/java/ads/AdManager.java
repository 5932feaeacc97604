package ads;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import c5.n_2;
import c5.q_2;
import c5.u_2;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import f5.k_2;

import j6.am2;
import j6.bl2;
import j6.eb_2;
import j6.fm2;
import j6.g5_2;
import j6.r5_2;
import j6.tm2;
import j6.ul2;
import j6.x2_2;

import video.player.music.Application;
import video.player.music.R;

/**
 * Static holders for the interstitial, native and banner objects; every method is static, so these
 * fields are shared across all activities that call in.
 */
public class AdManager {
    public static n_2 interstitialAd;
    public static k_2 nativeAd;
    public static c5.i_2 bannerView;

    /**
     * The first call creates the interstitial with the R.string.full unit id and requests it;
     * later calls reuse that object and send a new request only while a() returns false.
     */
    public static void showInterstitial(Activity activity) {
        if (interstitialAd == null) {
            interstitialAd = new n_2(activity);
            interstitialAd.a(activity.getResources().getString(R.string.full));
            n_2 interstitialAd2 = interstitialAd;
            c5.f_2.a requestBuilder = new c5.f_2.a();

            interstitialAd2.a(new c5.f_2(requestBuilder));
        } else if (!interstitialAd.a()) {
            n_2 interstitialAd3 = interstitialAd;
            c5.f_2.a requestBuilder2 = new c5.f_2.a();

            interstitialAd3.a(new c5.f_2(requestBuilder2));
        }
    }

    /**
     * Builds a new banner on every call and places it in R.id.banner_container, replacing what the
     * container held. Offline, the new banner is hidden and the container emptied, but the
     * container's own visibility is left as it was.
     */
    public static void showBanner(Activity activity) {
        bannerView = new c5.i_2(activity);
        // The activity's layout must contain banner_container, or the container calls below throw.
        final LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.banner_container);

        if (Application.isNetworkConnected(activity)) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setEnabled(true);
            bannerView.setAdSize(c5.g_2.f);
            bannerView.setAdUnitId(activity.getResources().getString(R.string.banner));
            linearLayout.setVisibility(View.VISIBLE);
            // Only b(int), the failure callback, changes the UI by hiding the container; the other
            // callbacks only log.
            bannerView.setAdListener(new c5.c() {
                @Override
                public void p() {
                }

                @Override
                public void b(int i) {
                    linearLayout.setVisibility(View.GONE);
                }

                @Override
                public void k() {
                    Log.i("Ads", "onAdClosed");
                }

                @Override
                public void s() {
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public void t() {
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public void u() {
                    Log.i("Ads", "onAdOpened");
                }
            });
            c5.k_2 adView = bannerView;
            c5.f_2.a requestBuilder = new c5.f_2.a();
            adView.a(new c5.f_2(requestBuilder));
            // Clearing first keeps at most one banner in the container across repeated calls.
            linearLayout.removeAllViews();
            linearLayout.addView(bannerView);
            return;
        }
        bannerView.setVisibility(View.GONE);
        linearLayout.removeAllViews();
    }

    /**
     * Same steps as showBanner, but for a container the caller passes in. Here the listener
     * controls the container: it is shown on t() and hidden on b(). Offline, the container is
     * emptied and hidden.
     */
    public static void loadBanner(Activity activity, final LinearLayout linearLayout) {
        bannerView = new c5.i_2(activity);
        if (Application.isNetworkConnected(activity)) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setEnabled(true);
            bannerView.setAdSize(c5.g_2.f);
            bannerView.setAdUnitId(activity.getResources().getString(R.string.banner));
            bannerView.setAdListener(new c5.c() {
                @Override
                public void p() {
                }

                @Override
                public void b(int i) {
                    Log.i("Ads", "onAdFailedToLoad   ====>>>> " + i);
                    linearLayout.setVisibility(View.GONE);
                }

                @Override
                public void k() {
                    Log.i("Ads", "onAdClosed");
                }

                @Override
                public void s() {
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public void t() {
                    // The container is made visible only here, after a load, not before the
                    // request.
                    linearLayout.setVisibility(View.VISIBLE);
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public void u() {
                    Log.i("Ads", "onAdOpened");
                }
            });
            c5.k_2 adView = bannerView;
            c5.f_2.a requestBuilder = new c5.f_2.a();
            adView.a(new c5.f_2(requestBuilder));
            linearLayout.removeAllViews();
            linearLayout.addView(bannerView);
            return;
        }
        bannerView.setVisibility(View.GONE);
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a native ad in linearLayout, inflating native_ad1 when useAltLayout is true and
     * native_ad otherwise. With a cached ad and a container, the ad is shown at once. Otherwise a
     * new ad is requested and shown from the load callback. A null container still triggers a
     * request. Every exception is caught and printed, so callers never see a failure.
     */
    public static void loadNativeAd(final Activity activity, final LinearLayout linearLayout, final boolean useAltLayout) {
        try {
            if (nativeAd == null || linearLayout == null) {
                String string = activity.getResources().getString(R.string.nativeads);
                c5.e adLoader = null;
                q_2.a(activity, "context cannot be null");
                ul2 adServiceClient = fm2.j.b;
                eb_2 adCallbackHolder = new eb_2();
                // throw null raises a NullPointerException, which the outer catch prints, so no
                // request is made.
                if (adServiceClient == null) {
                    throw null;
                }
                tm2 adClientService = (tm2) new am2(adServiceClient, activity, string, adCallbackHolder).a(activity, false);
                k_2.a loadedListener = new k_2.a() {
                    @Override
                    public void a(k_2 ad) {
                        // Application.enabled marks that an ad has loaded; preloadNativeAd skips
                        // its request while it is true.
                        Application.enabled = true;
                        // The new ad replaces the cached one, so later calls with a container show
                        // it without a request.
                        AdManager.nativeAd = ad;
                        if (useAltLayout) {
                            try {
                                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad1, null);
                                unifiedNativeAdView.isHardwareAccelerated();
                                populateNativeAdView(AdManager.nativeAd, unifiedNativeAdView);
                                linearLayout.removeAllViews();
                                linearLayout.addView(unifiedNativeAdView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                UnifiedNativeAdView unifiedNativeAdView2 = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad, null);
                                unifiedNativeAdView2.isHardwareAccelerated();
                                populateNativeAdView(AdManager.nativeAd, unifiedNativeAdView2);
                                linearLayout.removeAllViews();
                                linearLayout.addView(unifiedNativeAdView2);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                };
                // Each registration step fails on its own: a RemoteException is logged and the
                // remaining steps still run.
                try {
                    adClientService.a(new r5_2(loadedListener));
                } catch (RemoteException e2) {
                    e6.f_2.c("Failed to add google native ad listener", e2);
                }
                c5.c adListener = new c5.c() {
                    @Override
                    public void p() {
                    }

                    @Override
                    public void b(int i) {
                        // A failure clears the flag so the next preloadNativeAd call requests
                        // again.
                        Application.enabled = false;

                        Log.i("onAdFailedToLoad", "" + i);
                    }

                    @Override
                    public void k() {
                    }

                    @Override
                    public void r() {
                    }

                    @Override
                    public void s() {
                    }

                    @Override
                    public void t() {
                    }

                    @Override
                    public void u() {
                    }
                };
                try {
                    adClientService.a(new bl2(adListener));
                } catch (RemoteException e3) {
                    e6.f_2.c("Failed to set AdListener.", e3);
                }
                f5.d adOptions = new f5.d.a().a();
                try {
                    adClientService.a(new x2_2(adOptions));
                } catch (RemoteException e4) {
                    e6.f_2.c("Failed to specify native ad options", e4);
                }
                // If building fails, adLoader stays null, and the request below throws a
                // NullPointerException that the outer catch prints.
                try {
                    adLoader = new c5.e(activity, adClientService.y1());
                } catch (RemoteException e5) {
                    e6.f_2.b("Failed to build AdLoader.", e5);
                }
                c5.f_2.a requestBuilder = new c5.f_2.a();
                adLoader.a(new c5.f_2(requestBuilder));
                return;
            }
            // an ad is already loaded, show it right away
            if (useAltLayout) {
                try {
                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad1, null);
                    unifiedNativeAdView.isHardwareAccelerated();
                    // The cached ad is reused, but a fresh view is inflated on each call and
                    // replaces the container's content.
                    populateNativeAdView(nativeAd, unifiedNativeAdView);
                    linearLayout.removeAllViews();
                    linearLayout.addView(unifiedNativeAdView);
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
            }
            try {
                UnifiedNativeAdView unifiedNativeAdView2 = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad, null);
                unifiedNativeAdView2.isHardwareAccelerated();
                populateNativeAdView(nativeAd, unifiedNativeAdView2);
                linearLayout.removeAllViews();
                linearLayout.addView(unifiedNativeAdView2);
            } catch (Exception e7) {
                e7.printStackTrace();
            }
        } catch (Exception e8) {
            e8.printStackTrace();
        }
    }

    /**
     * Requests a native ad only to cache it in nativeAd, without touching any view. It is skipped
     * while Application.enabled is true, that is, after a load and before the next failure.
     */
    public static void preloadNativeAd(Activity activity) {
        try {
            if (!Application.enabled) {
                try {
                    String string = activity.getResources().getString(R.string.nativeads);
                    c5.e adLoader = null;
                    q_2.a(activity, "context cannot be null");
                    ul2 adServiceClient = fm2.j.b;
                    eb_2 adCallbackHolder = new eb_2();
                    if (adServiceClient == null) {
                        throw null;
                    }
                    tm2 adClientService = (tm2) new am2(adServiceClient, activity, string, adCallbackHolder).a(activity, false);
                    k_2.a loadedListener = new k_2.a() {
                        @Override
                        public void a(k_2 ad) {
                            // A later loadNativeAd call with a container shows this cached ad
                            // directly.
                            Application.enabled = true;
                            nativeAd = ad;
                        }
                    };
                    try {
                        adClientService.a(new r5_2(loadedListener));
                    } catch (RemoteException e2) {
                        e6.f_2.c("Failed to add google native ad listener", e2);
                    }
                    c5.c adListener = new c5.c() {
                        @Override
                        public void p() {
                        }

                        @Override
                        public void b(int i) {
                            Application.enabled = false;

                            Log.i("onAdFailedToLoad", "" + i);
                        }

                        @Override
                        public void k() {
                        }

                        @Override
                        public void r() {
                        }

                        @Override
                        public void s() {
                        }

                        @Override
                        public void t() {
                        }

                        @Override
                        public void u() {
                        }
                    };

                    try {
                        adClientService.a(new bl2(adListener));
                    } catch (RemoteException e3) {
                        e6.f_2.c("Failed to set AdListener.", e3);
                    }
                    f5.d adOptions = new f5.d.a().a();
                    try {
                        adClientService.a(new x2_2(adOptions));
                    } catch (RemoteException e4) {
                        e6.f_2.c("Failed to specify native ad options", e4);
                    }
                    try {
                        adLoader = new c5.e(activity, adClientService.y1());
                    } catch (RemoteException e5) {
                        e6.f_2.b("Failed to build AdLoader.", e5);
                    }
                    c5.f_2.a requestBuilder = new c5.f_2.a();
                    adLoader.a(new c5.f_2(requestBuilder));
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
        } catch (Exception e8) {
            e8.printStackTrace();
        }
    }

    /**
     * Binds the ad's fields to the child views of a native ad layout. The layout must contain
     * every id looked up below; a missing one gives a null view, and the later cast or call
     * throws. Missing text fields turn their views INVISIBLE, keeping their space, while a missing
     * icon uses GONE.
     */
    public static void populateNativeAdView(k_2 ad, UnifiedNativeAdView unifiedNativeAdView) {
        k_2 loadedAd = ad;
        UnifiedNativeAdView unifiedNativeAdView2 = unifiedNativeAdView;
        // All asset views are registered here, before setNativeAd is called at the end.
        unifiedNativeAdView2.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView2.setHeadlineView(unifiedNativeAdView2.findViewById(R.id.ad_headline));
        unifiedNativeAdView2.setBodyView(unifiedNativeAdView2.findViewById(R.id.ad_body));
        unifiedNativeAdView2.setCallToActionView(unifiedNativeAdView2.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView2.setIconView(unifiedNativeAdView2.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView2.setPriceView(unifiedNativeAdView2.findViewById(R.id.ad_price));
        unifiedNativeAdView2.setStarRatingView(unifiedNativeAdView2.findViewById(R.id.ad_stars));
        unifiedNativeAdView2.setStoreView(unifiedNativeAdView2.findViewById(R.id.ad_store));
        unifiedNativeAdView2.setAdvertiserView(unifiedNativeAdView2.findViewById(R.id.ad_advertiser));
        TextView headlineView = (TextView) unifiedNativeAdView.getHeadlineView();
        // The headline is read through the concrete type. A RemoteException leaves it null, and
        // setText(null) shows empty text.
        g5_2 g5Ad = (g5_2) ad;
        String headline = null;
        // A null ad throws here; the calls from loadNativeAd catch it, but direct callers do not.
        if (g5Ad == null) {
            throw null;
        }
        try {
            headline = g5Ad.a.g();
        } catch (RemoteException e1) {
            e6.f_2.b("", e1);
        }
        headlineView.setText(headline);
        if (loadedAd.b() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(loadedAd.b());
        }
        if (loadedAd.c() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(loadedAd.c());
        }
        if (((g5_2) loadedAd).c == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(((g5_2) loadedAd).c.b_3);
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (loadedAd.d() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(loadedAd.d());
        }
        if (loadedAd.f() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(loadedAd.f());
        }
        if (loadedAd.e() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(loadedAd.e().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (loadedAd.a() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(loadedAd.a());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called only after every asset view has been filled.
        unifiedNativeAdView2.setNativeAd(loadedAd);


        u_2 videoController = loadedAd.g();


        if (videoController.a()) {
            videoController.a(new u_2.a() {
                @Override
                public void a() {
                }
            });
        }
    }
}
