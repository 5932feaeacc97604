/*
 * Runs the status-saver screen. It has a two-tab pager of image and video status fragments, a
 * banner ad, a navigation drawer, a "my creation" button that can show an interstitial first, and
 * an article slider fed from a remote list. The article list is cached in the static
 * Application.adsResponse. It is requested over the network only while that field is null, and
 * later launches and onResume reuse it. Each ArticleSliderAdapter reads that static list directly,
 * so one is only built after the list has been assigned.
 */
package video.player.music.Activity;

import ads.AdManager;
import ads.ArticleView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import api.ApiService;
import api.RetrofitClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.media.StatusFragment;
import app.media.StatusVideosFragment;

import model.ArticleList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import video.player.music.Application;
import video.player.music.LockLib1.uses.SafeActivity;
import video.player.music.MainActivity;
import video.player.music.R;
import video.player.music.Utils.VerticalScrollLayout;

/**
 * All fields are public and are filled in onCreate. The exceptions are imagesFragment and
 * videosFragment, which the StatusPagerAdapter constructor assigns as a side effect.
 */
public class StatusSaverActivity extends AppCompatActivity {

    public ImageView menuIcon, myCreationIcon;
    public int currentPage;
    public DrawerLayout drawerLayout;
    public ListView navListView;
    public StatusFragment imagesFragment;
    public StatusVideosFragment videosFragment;
    public VerticalScrollLayout sliderLayout;
    public ImageView sliderTint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_status_saver);

        menuIcon = findViewById(R.id.iv_menu);
        myCreationIcon = findViewById(R.id.iv_mycreation);
        drawerLayout = findViewById(R.id.drawer_layout);
        navListView = findViewById(R.id.nvlistview);
        sliderLayout = findViewById(R.id.articleSlider);
        sliderTint = findViewById(R.id.scroll_layout_tint);

        // Building the adapter also creates both status fragments and stores them in the activity
        // fields, so those fields are non-null from this line on.
        StatusPagerAdapter statusPagerAdapter = new StatusPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(statusPagerAdapter);
        SmartTabLayout smartTabLayout = findViewById(R.id.viewpagertab);
        // SmartTabLayout builds its tabs from the pager's adapter and its page titles, so the
        // adapter is attached to the pager first.
        smartTabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage holds the last index passed to onPageSelected.
                currentPage = position;
            }

        });


        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.lv_googlebanner));

        navListView.setAdapter(new DrawerMenuAdapter());

        // This looks up the same iv_menu view that is already held in menuIcon.
        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        myCreationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InterstitialAd interstitialAd = AdManager.interstitialAd;
                // When the ad object exists and is loaded, navigation is left to the callback's
                // onAdClosed(). Otherwise it happens at once, with the same showInterstitial call and
                // extra.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }

                        @Override
                        public void onAdClosed() {
                            AdManager.showInterstitial(StatusSaverActivity.this);
                            // The launch carries the boolean extra "backboolena" set to true.
                            // Unlike the drawer's "My Creation" entry, it does not finish this
                            // activity, so back returns here.
                            startActivity(new Intent(getApplicationContext(), MyCreationActivity.class).putExtra("backboolena", true));
                        }

                        @Override
                        public void onAdClicked() {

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
                    });
                    interstitialAd.show();
                } else {
                    AdManager.showInterstitial(StatusSaverActivity.this);
                    startActivity(new Intent(getApplicationContext(), MyCreationActivity.class).putExtra("backboolena", true));
                }

            }
        });

        // Retrofit's enqueue is asynchronous, so the check below runs before any response arrives.
        // On a first launch it still sees null and hides the slider, and this callback shows it
        // later.
        if (Application.adsResponse == null) {
            ApiService apiService = RetrofitClient.getClient().create(ApiService.class);
            // The app's package name is the only argument sent with the article request.
            Call<ArticleList> articlesCall = apiService.getArticles("video.player.music");
            articlesCall.enqueue(new Callback<ArticleList>() {
                @Override
                public void onResponse(Call<ArticleList> call, Response<ArticleList> response) {
                    try {
                        // Storing the body in the static cache lets later instances of this
                        // screen, and onResume, skip the network call.
                        Application.adsResponse = response.body();
                        sliderLayout.setVisibility(View.VISIBLE);
                        sliderTint.setVisibility(View.VISIBLE);
                        ArticleSliderAdapter sliderAdapter = new ArticleSliderAdapter(StatusSaverActivity.this);
                        sliderLayout.setAdapter(sliderAdapter);
                        // The slider is left stopped. Flipping runs only between the drawer
                        // listener's onDrawerOpened and onDrawerClosed calls and stops again in
                        // onPause.
                        sliderLayout.stopFlipping();
                        sliderAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        sliderLayout.setVisibility(View.GONE);
                        sliderTint.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ArticleList> call, Throwable t) {
                    // On failure adsResponse stays null, so the next onCreate of this activity
                    // sends the request again.
                    System.out.println(" ====>>>>> " + t.getMessage());
                    sliderLayout.setVisibility(View.GONE);
                    sliderTint.setVisibility(View.GONE);
                }
            });
        }
        // This branch handles a list cached by an earlier fetch, or by another screen that set the
        // same static field.
        if (Application.adsResponse != null) {
            ArticleSliderAdapter sliderAdapter = new ArticleSliderAdapter(this);
            sliderLayout.setAdapter(sliderAdapter);
            sliderLayout.stopFlipping();
            sliderLayout.setVisibility(View.VISIBLE);
            sliderTint.setVisibility(View.VISIBLE);
        } else {
            sliderLayout.setVisibility(View.GONE);
            sliderTint.setVisibility(View.GONE);
        }


        // The drawer listener is the only place in this class that starts the slider flipping. It
        // is registered after the slider's initial setup.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                try {
                    sliderLayout.startFlipping();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                try {
                    sliderLayout.stopFlipping();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }

    @Override
    public void onBackPressed() {
        // Passing 0 for both animations turns off the window transition for the upcoming finish.
        overridePendingTransition(0, 0);
        // The launching Intent is returned as the result with selectedFragment set to 0. A caller
        // that used startActivityForResult can read it.
        setResult(RESULT_OK, getIntent()
                .putExtra("selectedFragment", 0));
        finish();
    }

    /**
     * Holds no data of its own. getCount, getItem and getView all read
     * Application.adsResponse.articles, so that field must be non-null whenever the slider queries
     * the adapter.
     */
    public class ArticleSliderAdapter extends BaseAdapter {

        public Activity activity;
        public ArticleView itemView;

        public ArticleSliderAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return Application.adsResponse.articles.size();
        }

        @Override
        public Object getItem(int position) {
            return Application.adsResponse.articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new ArticleView is built on every call and the recycled view argument is ignored.
            // itemView only keeps the most recently built one.
            itemView = new ArticleView(activity, Application.adsResponse.articles.get(position));
            return itemView;
        }
    }

    /**
     * Drawer rows come from two parallel arrays indexed by position. Index i of iconIds and titles
     * describes the same entry, for example 4 is the status-saver icon with "Status Saver".
     */
    public class DrawerMenuAdapter extends BaseAdapter implements ListAdapter {

        public int[] iconIds = {
                R.drawable.ic_folder_fill,
                R.drawable.ic_photo_fill,
                R.drawable.ic_music_fill,
                R.drawable.ic_mp3_cutter_fill,
                R.drawable.ic_status_saver_fill,
                R.drawable.ic_vault_fill,
                R.drawable.ic_my_creation_fill,
                R.drawable.ic_rate};

        public String[] titles = {
                "Folder",
                "Gallery",
                "Music",
                "MP3 Cutter",
                "Status Saver",
                "Vault",
                "My Creation",
                "Rate"

        };

        /**
         * This initializer runs when the adapter is constructed and uses the enclosing activity's
         * getSystemService. The adapter is created in onCreate after super.onCreate, when the
         * service is available.
         */
        public LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // The count comes from iconIds, so titles must be at least as long. Both arrays hold 8
            // entries, giving positions 0 to 7.
            return iconIds.length;
        }

        @Override
        public Object getItem(int position) {
            return iconIds[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Recycled rows keep their inflated layout and only have their text, icon and listener
            // rebound below. The layout is inflated with no parent.
            if (view == null) {
                view = inflater.inflate(R.layout.nev_adepter, null);
            }

            try {

                ImageView iconView = view.findViewById(R.id.iv_arrayimage);
                TextView title = view.findViewById(R.id.tv_imagename);
                title.setText(titles[position]);
                iconView.setImageResource(iconIds[position]);


                // A new listener is set on every bind and replaces the one from the row's previous
                // position. Without this, a recycled row would act on the position it showed
                // before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getIntent();
                        // Positions 0, 1 and 3 reopen MainActivity with selectedFragment equal to
                        // the position, then finish. Position 2 opens MusicTabActivity and keeps
                        // this activity. Position 4 is the current screen, so it only closes the
                        // drawer. Positions 5 and 6 open SafeActivity and MyCreationActivity and
                        // finish. Position 7 opens the store page.
                        switch (position) {
                            case 1:
                                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("selectedFragment", 1));
                                finish();
                                break;
                            case 2:
                                startActivity(new Intent(getApplicationContext(), MusicTabActivity.class));
                                break;
                            case 3:
                                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("selectedFragment", 3));
                                finish();
                                break;
                            case 4:
                                drawerLayout.closeDrawer(Gravity.START);
                                break;
                            case 5:
                                startActivity(new Intent(getApplicationContext(), SafeActivity.class));
                                finish();
                                break;
                            case 0:
                                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("selectedFragment", 0));
                                finish();
                                break;
                            case 6:
                                startActivity(new Intent(getApplicationContext(), MyCreationActivity.class));
                                finish();
                                break;
                            case 7:
                                // A plain ACTION_VIEW intent for the store URI lets the system
                                // choose the app that handles it. The drawer is closed afterwards
                                // because this activity stays open.
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=video.player.music"));
                                startActivity(rateIntent);
                                drawerLayout.closeDrawer(Gravity.START);
                                break;
                            default:
                                break;
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Serves the two fragments that the constructor creates. getItem returns those same instances
     * instead of building new ones each time it is called.
     */
    @SuppressWarnings("ConstantConditions")
    public class StatusPagerAdapter extends FragmentPagerAdapter {

        /**
         * This must match the cases in getItem and getPageTitle. With 2 pages, the null fragment and the
         * "All" title are never reached.
         */
        public int pageCount = 2;

        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
            // Creating the fragments here ties their lifetime to this adapter instance, and
            // through the outer fields they are reachable from the activity.
            imagesFragment = new StatusFragment();
            videosFragment = new StatusVideosFragment();
        }

        @Override
        public int getCount() {
            // With pageCount at 2, the pager asks getItem and getPageTitle only for positions 0
            // and 1.
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Tab 0, titled "Images", shows StatusFragment. Tab 1 shows
                    // StatusVideosFragment.
                    return imagesFragment;
                case 1:
                    return videosFragment;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Images";
                case 1:
                    return "VIdeos";
                default:
                    return "All";
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flipping is stopped here so the slider does not keep cycling while the activity is in
        // the background. The drawer listener may have started it.
        sliderLayout.stopFlipping();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. When the list is already cached, the slider
        // adapter is therefore installed twice on a start. A response that arrived while paused is
        // picked up here.
        if (Application.adsResponse != null) {
            ArticleSliderAdapter sliderAdapter = new ArticleSliderAdapter(StatusSaverActivity.this);
            sliderLayout.setAdapter(sliderAdapter);
            // Each rebind leaves the slider stopped, matching the state set in onCreate, until the
            // drawer is opened again.
            sliderLayout.stopFlipping();
            sliderLayout.setVisibility(View.VISIBLE);
            sliderTint.setVisibility(View.VISIBLE);
        } else {
            // Hiding both views is wrapped in try/catch, so an exception here is printed and
            // onResume still completes.
            try {
                sliderLayout.setVisibility(View.GONE);
                sliderTint.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
