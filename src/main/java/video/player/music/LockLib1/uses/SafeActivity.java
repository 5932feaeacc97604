/*
 * The vault screen, shown full screen, with two pager tabs for hidden photos and video folders, a
 * navigation drawer to the app's other sections, and a popup that starts CustomPinActivity to
 * enable, disable or change the PIN. The PIN state lives in the default preferences flag
 * "passwordForgeted", which CustomPinActivity sets and onActivityResult clears, and in the static
 * LockManager state that the popup reads each time it opens. An article slider reads the
 * process-wide Application.adsResponse, fetched at most once while it is still null. Flipping runs
 * only while the drawer is open.
 */
package video.player.music.LockLib1.uses;

import ads.AdManager;
import ads.ArticleView;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import api.ApiService;
import api.RetrofitClient;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import dialogs.PasswordDialog;

import java.io.File;

import app.media.VaultPhotosFragment;
import app.media.VaultVideoFolderFragment;

import model.ArticleList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import video.player.music.Activity.MusicTabActivity;
import video.player.music.Activity.MyCreationActivity;
import video.player.music.Activity.StatusSaverActivity;
import video.player.music.Application;
import video.player.music.LockLib1.PinActivity;
import video.player.music.LockLib1.PinCompatActivity;
import video.player.music.LockLib1.managers.LockManager;
import video.player.music.MainActivity;
import video.player.music.R;
import video.player.music.Utils.VerticalScrollLayout;

public class SafeActivity extends PinActivity implements View.OnClickListener {

    public ImageView moreButton, menuButton, imageTint, videoTint;
    public LinearLayout imagesLayout, videosLayout;
    public DrawerLayout drawerLayout;
    /**
     * Holds the pager's selected tab index, updated in onPageSelected.
     */
    public int currentPage;
    public ListView drawerList;
    public VerticalScrollLayout articleSlider;
    /**
     * Both fragments are created in the TabPagerAdapter constructor, so they stay null until
     * onCreate builds the adapter.
     */
    public VaultPhotosFragment imagesFragment;
    public VaultVideoFolderFragment videosFragment;
    public ImageView scrollLayoutTint;

    /**
     * Does nothing if the path already exists. Otherwise it creates the directory along with any
     * missing parents. The return values are ignored, so a failed creation is not reported.
     */
    public void ensureDirectory(File file)
    {
        if (!file.exists()) {
            file.mkdirs();
            file.mkdir();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen window flag is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_safe);
        moreButton = findViewById(R.id.iv_more);
        menuButton = findViewById(R.id.iv_menu);
        imagesLayout = findViewById(R.id.lv_images);
        videosLayout = findViewById(R.id.lv_video);
        imageTint = findViewById(R.id.iv_image_tint);
        videoTint = findViewById(R.id.iv_video_tint);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.nvlistview);
        articleSlider = findViewById(R.id.articleSlider);
        scrollLayoutTint = findViewById(R.id.scroll_layout_tint);

        // The app folder and its two subfolders on external storage start with a dot. The parent
        // is ensured first, then each child.
        File appDir = new File(Environment.getExternalStorageDirectory(), ".video.player.music");
        ensureDirectory(appDir);
        File photoDir = new File(appDir, ".Photos");
        File videoDir = new File(appDir, ".Videos");
        ensureDirectory(photoDir);
        ensureDirectory(videoDir);

    AdManager.showBanner(this);


        // The drawer rows come from HomeMenuAdapter, which also handles their clicks.
        HomeMenuAdapter menuAdapter = new HomeMenuAdapter();
        drawerList.setAdapter(menuAdapter);


        // The activity itself handles these three clicks in onClick.
        menuButton.setOnClickListener(this);
        imagesLayout.setOnClickListener(this);
        videosLayout.setOnClickListener(this);


        // The popup is rebuilt on every tap, so its items reflect the preferences and lock state
        // at that moment.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                boolean pinForgotten = sharedPref.getBoolean("passwordForgeted", false);

                PopupMenu popupMenu = new PopupMenu(getApplicationContext(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_lock, popupMenu.getMenu());
                // the lock counts as enabled only when a lock is set and a pin screen listener is registered
                boolean lockEnabled = false;
                // A forgotten PIN forces lockEnabled to stay false even if a lock object still
                // exists. For example, after a correct recovery answer sets the flag, only
                // "enable" is shown, and disable and change are hidden.
                if (!pinForgotten) {
                    LockManager.getInstance();
                    lockEnabled = LockManager.appLock != null
                            && (PinActivity.listener != null || PinCompatActivity.listener != null);
                }
                // The check item is hidden in both branches, so this popup never offers it.
                if (!lockEnabled) {
                    popupMenu.getMenu().findItem(R.id.menu_enable).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.menu_disable).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_check).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_change).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.menu_enable).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_change).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.menu_check).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.menu_disable).setVisible(true);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every item starts the same PIN screen. The "type" extra selects its
                        // mode: 1 for disable (request 12), 0 for enable (request 11), 2 for
                        // change (request 13). Type 4, for check, is started without asking for a
                        // result.
                        Intent intent = new Intent(SafeActivity.this, CustomPinActivity.class);
                        switch (item.getItemId()) {
                            case R.id.menu_disable:
                                intent.putExtra("type", 1);
                                startActivityForResult(intent, 12);
                                break;
                            case R.id.menu_enable:
                                intent.putExtra("type", 0);
                                startActivityForResult(intent, 11);
                                break;
                            case R.id.menu_change:
                                intent.putExtra("type", 2);
                                startActivityForResult(intent, 13);
                                break;

                            case R.id.menu_check:
                                intent.putExtra("type", 4);
                                startActivity(intent);
                                break;
                        }
                        // Returns true for every item, so each click counts as handled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // The "ForgetPin" file is separate from the default preferences read by the popup. Until
        // "setpassword" is true, every creation asks for the recovery question, and launches the
        // PIN screen in enable mode (type 0) without asking for a result while no PIN is set.
        SharedPreferences sharedPreferences = getSharedPreferences("ForgetPin", MODE_PRIVATE);
        boolean passwordSet = sharedPreferences.getBoolean("setpassword", false);
        if (!passwordSet) {
            Intent intent = new Intent(this, CustomPinActivity.class);
            intent.putExtra("type", 0);
            if (!LockManager.getInstance().isPasscodeSet())
            startActivity(intent);
            PasswordDialog passwordDialog = new PasswordDialog(new PasswordDialog.Listener() {



            });
            // A non-cancelable dialog cannot be dismissed with back or an outside tap, so the user
            // must go through the recovery question.
            passwordDialog.setCancelable(false);
            passwordDialog.show(getSupportFragmentManager(), "");

        }
        // Building the adapter creates both vault fragments, and getItem returns those same
        // instances.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);

        // The tab strip follows the pager and shows the titles from getPageTitle.
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });

        // The network request is made only when no article list is cached for the process. A later
        // creation of this screen reuses the cached list and skips the request.
        if (Application.adsResponse == null) {
            ApiService service = RetrofitClient.getClient().create(ApiService.class);
            service.getArticles("video.player.music").enqueue(new Callback<ArticleList>() {
                @Override
                public void onResponse(Call<ArticleList> call, Response<ArticleList> response) {
                    try {
                        // The result is cached in the static field, where this adapter, later
                        // creations and onResume read it. The slider is shown but left stopped, so
                        // it only flips while the drawer is open. Any exception in this block
                        // hides the slider.
                        Application.adsResponse = response.body();
                        articleSlider.setVisibility(View.VISIBLE);
                        scrollLayoutTint.setVisibility(View.VISIBLE);
                        ArticleSliderAdapter articleSliderAdapter = new ArticleSliderAdapter(SafeActivity.this);
                        articleSlider.setAdapter(articleSliderAdapter);
                        articleSlider.stopFlipping();
                        articleSliderAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        articleSlider.setVisibility(View.GONE);
                        scrollLayoutTint.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ArticleList> call, Throwable t) {
                    // On failure the slider is hidden and adsResponse stays null, so the next
                    // creation of this screen tries the request again.
                    System.out.println(" ====>>>>> "+t.getMessage());
                    articleSlider.setVisibility(View.GONE);
                    scrollLayoutTint.setVisibility(View.GONE);

                }
            });
        }

        // This runs right after enqueue, before any callback. On a first load it takes the else
        // branch and hides the slider until onResponse shows it.
        if (Application.adsResponse != null) {
            ArticleSliderAdapter articleSliderAdapter = new ArticleSliderAdapter(SafeActivity.this);
            articleSlider.setAdapter(articleSliderAdapter);
            articleSlider.stopFlipping();
            articleSlider.setVisibility(View.VISIBLE);
            scrollLayoutTint.setVisibility(View.VISIBLE);
        } else {
            articleSlider.setVisibility(View.GONE);
            scrollLayoutTint.setVisibility(View.GONE);
        }
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View view) {
                try {
                    // Flipping runs only between these opened and closed callbacks; everywhere
                    // else the slider is kept stopped.
                    articleSlider.startFlipping();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                try {
                    articleSlider.stopFlipping();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {


            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops flipping in case the screen is paused while the drawer is open.
        articleSlider.stopFlipping();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume rebuilds the slider adapter from the cache, so a response that arrived while
        // the screen was in the background is picked up.
        if (Application.adsResponse != null) {
            ArticleSliderAdapter articleSliderAdapter = new ArticleSliderAdapter(SafeActivity.this);
            articleSlider.setAdapter(articleSliderAdapter);
            articleSlider.stopFlipping();
            articleSlider.setVisibility(View.VISIBLE);
            scrollLayoutTint.setVisibility(View.VISIBLE);
        } else {
            try{
                articleSlider.setVisibility(View.GONE);
                scrollLayoutTint.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable request (11) changes stored state; results for disable and change are
        // ignored here.
        // A cancelled enable sets no PIN, so the flag stays until one is set.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("passwordForgeted", false);
            editor.apply();
        }
    }

    /**
     * A fixed two-page adapter: images at position 0 and video folders at position 1.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter
    {
        public int pageCount = 2;


        public  TabPagerAdapter(FragmentManager fragmentManager){
            super(fragmentManager);
            imagesFragment = new VaultPhotosFragment();
            videosFragment = new VaultVideoFolderFragment();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position)
            {
                case 0:
                    return "Images";
                case 1:
                    return "VIdeos";
            }
            // Only positions 0 and 1 are asked for while pageCount is 2, so this fallback title is
            // not normally reached.
            return "All";
        }

        @Override
        public Fragment getItem(int position) {
            switch (position)
            {
                case 0:
                    return imagesFragment;
                case 1:
                    return videosFragment;

            }

            // Any position other than 0 or 1 gets no fragment.
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    /**
     * The drawer rows pair titles and iconResIds by index. getCount uses the icon array, so both
     * arrays must keep the same length, currently eight.
     */
    public class HomeMenuAdapter extends BaseAdapter implements ListAdapter {

        public String titles[]={"Folder","Gallery","Music","MP3 Cutter","Status Saver","Vault","My Creation","Rate"};
        public int iconResIds[]={R.drawable.ic_folder_fill,R.drawable.ic_photo_fill,R.drawable.ic_music_fill,
                R.drawable.ic_mp3_cutter_fill,R.drawable.ic_status_saver_fill,R.drawable.ic_vault_fill,
                R.drawable.ic_my_creation_fill,R.drawable.ic_rate};

        public LayoutInflater inflater;

        public HomeMenuAdapter(){
            inflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return iconResIds.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is the icon's drawable resource id, not the title.
            return iconResIds[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused. A new one is inflated without a parent.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.nev_adepter, null);
            }

            try {
                ImageView imageView = convertView.findViewById(R.id.iv_arrayimage);
                TextView title = convertView.findViewById(R.id.tv_imagename);

                title.setText(titles[position]);
                imageView.setImageResource(iconResIds[position]);

                // The click listener is set again on every bind, because a recycled view must act
                // for its new position rather than the one it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = getIntent();
                        switch (position) {
                            // Position 5 is this vault screen, so it only closes the drawer.
                            case 5:
                                drawerLayout.closeDrawer(Gravity.START);
                                break;
                            case 4:
                                startActivity(new Intent(getApplicationContext(), StatusSaverActivity.class));
                                finish();
                                break;
                            case 3:
                                // selectedFragment picks the start page: 0 for Folder, 1 for
                                // Gallery, 3 for MP3 Cutter.
                                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("selectedFragment", 3));
                                finish();
                                break;
                            case 2:
                                startActivity(new Intent(getApplicationContext(), MusicTabActivity.class));
                                finish();
                                break;
                            case 1:
                                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("selectedFragment", 1));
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
                                // Rate opens the app's store page with ACTION_VIEW. Unlike the
                                // other entries, it keeps this screen and just closes the drawer.
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=video.player.music"));
                                startActivity(rateIntent);
                                drawerLayout.closeDrawer(Gravity.START);
                                break;
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        // The menu button opens the drawer from the start edge. The images and videos buttons
        // switch which of the two tint views is visible, so exactly one shows after either tap.
        // They do not change the pager page.
        switch (view.getId()) {
            case R.id.iv_menu: {
                drawerLayout.openDrawer(Gravity.START);
                break;
            }
            case R.id.lv_images: {
                imageTint.setVisibility(View.VISIBLE);
                videoTint.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.lv_video: {
                imageTint.setVisibility(View.INVISIBLE);
                videoTint.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Reads the static Application.adsResponse directly, so it must be non-null whenever this
     * adapter is attached. Each place that creates the adapter first checks the cache or sets it
     * from the response.
     */
    public class ArticleSliderAdapter extends BaseAdapter {

        public Activity activity;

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
            // The item id is the list position.
            return position;
        }

        public ArticleView currentView;

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new ArticleView is built on every call with no view reuse, and currentView keeps
            // only the most recently built one.
            currentView = new ArticleView(activity, Application.adsResponse.articles.get(position));
            return currentView;
        }
    }
}
