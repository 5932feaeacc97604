/*
 * Hosts three pages (videos, audio, images) in a ViewPager with three tab views kept in step with
 * it. Tapping a tab restyles all tabs and moves the pager. Swiping runs PageChangeListener, which
 * applies the same styling, so a change to how a tab looks must be made in both places. The
 * "fragmentFLAG" extra picks the first page. The "backboolena" extra decides whether back pops
 * this screen or clears it and opens MainActivity.
 */
package video.player.music.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ads.AdManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.media.ImagesFragment;
import app.media.MyCreationAudioFragment;
import app.media.VideosFragment;

import video.player.music.MainActivity;
import video.player.music.R;

public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {
    public ViewPager viewPager;
    public ImagesFragment imagesFragment;
    public RelativeLayout videoTab;
    public RelativeLayout audioTab;
    public RelativeLayout imageTab;
    public TextView videoText;
    public TextView audioText;
    public TextView imageText;
    public VideosFragment videosFragment;
    public MyCreationAudioFragment audioFragment;
    /**
     * Text colors for the chosen tab and the other tabs, used by both the click handler and the
     * page listener.
     */
    public int selectedTextColor = Color.WHITE;
    public int unselectedTextColor = Color.parseColor("#217AEB");
    /**
     * When false, both the toolbar back button and the system back key open MainActivity instead
     * of returning to the previous screen.
     */
    public boolean backToPrevious = false;
    /**
     * Page shown on open: 0 videos, 1 audio, 2 images. ViewPager clamps other values, so 5 opens
     * images and -1 opens videos.
     */
    public int startPage = 0;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View v) {
            if (MyCreationActivity.this.backToPrevious) {
                MyCreationActivity.this.onBackPressed();
                return;
            }
            Intent intent = new Intent(MyCreationActivity.this.getApplicationContext(), MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward. finishAffinity closes this
            // activity and those below it in the task with the same affinity, so back from
            // MainActivity does not come back here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyCreationActivity.this.startActivity(intent);
            MyCreationActivity.this.finishAffinity();
            MyCreationActivity.this.finish();
        }
    }

    public class CreationPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must equal the number of cases in getItem; any higher position would return null.
         */
        public int pageCount = 3;

        /**
         * The three fragments are created once here and stored in the activity's fields; getItem
         * hands out these same instances.
         */
        public CreationPagerAdapter(FragmentManager fm) {
            super(fm);
            MyCreationActivity.this.videosFragment = new VideosFragment();
            MyCreationActivity.this.audioFragment = new MyCreationAudioFragment();
            MyCreationActivity.this.imagesFragment = new ImagesFragment();
        }

        // Returns the fragment shown on the given page.
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return MyCreationActivity.this.videosFragment;
                case 1:
                    return MyCreationActivity.this.audioFragment;
                case 2:
                    return MyCreationActivity.this.imagesFragment;
                default:
                    return null;
            }
        }

        // Returns the number of pages.
        public int getCount() {
            return this.pageCount;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        PageChangeListener() {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Cases 0 and 1 style the video and audio tabs and fall out of the switch to reset the
         * image tab below. The default handles page 2, selects the image tab and returns early so
         * that reset does not run.
         */
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    MyCreationActivity.this.videoTab.setBackgroundResource(R.drawable.ic_mycr_videos_bg);
                    MyCreationActivity.this.audioText.setTextColor(MyCreationActivity.this.unselectedTextColor);
                    MyCreationActivity.this.videoText.setTextColor(MyCreationActivity.this.selectedTextColor);
                    MyCreationActivity.this.audioTab.setBackgroundResource(R.drawable.ic_mycr_audio_white_bg);
                    break;
                case 1:
                    MyCreationActivity.this.videoTab.setBackgroundResource(R.drawable.ic_mycr_videos_white_bg);
                    MyCreationActivity.this.audioText.setTextColor(MyCreationActivity.this.selectedTextColor);
                    MyCreationActivity.this.videoText.setTextColor(MyCreationActivity.this.unselectedTextColor);
                    MyCreationActivity.this.audioTab.setBackgroundResource(R.drawable.ic_mycr_audio_bg);
                    break;
                default:
                    MyCreationActivity.this.videoTab.setBackgroundResource(R.drawable.ic_mycr_videos_white_bg);
                    MyCreationActivity.this.audioText.setTextColor(MyCreationActivity.this.unselectedTextColor);
                    MyCreationActivity.this.videoText.setTextColor(MyCreationActivity.this.unselectedTextColor);
                    MyCreationActivity.this.audioTab.setBackgroundResource(R.drawable.ic_mycr_audio_white_bg);
                    MyCreationActivity.this.imageTab.setBackgroundResource(R.drawable.ic_mycr_image_bg);
                    MyCreationActivity.this.imageText.setTextColor(MyCreationActivity.this.selectedTextColor);
                    return;
            }
            MyCreationActivity.this.imageTab.setBackgroundResource(R.drawable.ic_mycr_image_white_bg);
            MyCreationActivity.this.imageText.setTextColor(MyCreationActivity.this.unselectedTextColor);
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Same choice as the toolbar back button, so both exits behave alike.
     */
    public void onBackPressed() {
        if (this.backToPrevious) {
            super.onBackPressed();
            return;
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAffinity();
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // The start page is read here but applied only after the adapter and listener are
        // attached.
        this.startPage = getIntent().getIntExtra("fragmentFLAG", 0);
        System.out.println("MyCreationActivity1 ===== >>>>>>>>> " + this.startPage);
        try {
            // A missing extra yields false, which sends back presses to MainActivity.
            this.backToPrevious = getIntent().getBooleanExtra("backboolena", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.videoTab = findViewById(R.id.rl_video_mycreation);
        this.audioTab = findViewById(R.id.rl_audios_mycreation);
        this.imageTab = findViewById(R.id.rl_image_mycreation);
        this.videoText = findViewById(R.id.tv_video_mycreation);
        this.audioText = findViewById(R.id.tv_audios_mycreation);
        this.imageText = findViewById(R.id.tv_image_mycreation);
        this.viewPager = findViewById(R.id.viewpager);
        // The adapter and listener are attached before setCurrentItem, so the jump to startPage
        // dispatches onPageSelected and styles its tab. For startPage 0 the page does not change,
        // so the tabs keep the styling from the layout.
        this.viewPager.setAdapter(new CreationPagerAdapter(getSupportFragmentManager()));
        this.viewPager.addOnPageChangeListener(new PageChangeListener());
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener());
        this.viewPager.setCurrentItem(this.startPage);
        this.videoTab.setOnClickListener(this);
        this.audioTab.setOnClickListener(this);
        this.imageTab.setOnClickListener(this);
        AdManager.loadNativeAd(this, (LinearLayout) findViewById(R.id.lv_nativeads), true);
    }

    /**
     * Each tab click sets all six tab styles itself and then moves the pager. When the page
     * actually changes, onPageSelected applies the same styles a second time.
     */
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            // Audio is page 1; the video and image tabs get their white backgrounds and the
            // unselected text color.
            case R.id.rl_audios_mycreation:
                this.videoTab.setBackgroundResource(R.drawable.ic_mycr_videos_white_bg);
                this.audioText.setTextColor(this.selectedTextColor);
                this.videoText.setTextColor(this.unselectedTextColor);
                this.audioTab.setBackgroundResource(R.drawable.ic_mycr_audio_bg);
                this.imageTab.setBackgroundResource(R.drawable.ic_mycr_image_white_bg);
                this.imageText.setTextColor(this.unselectedTextColor);
                this.viewPager.setCurrentItem(1);
                return;
            // Images is page 2, matching the default branch of onPageSelected.
            case R.id.rl_image_mycreation:
                this.videoTab.setBackgroundResource(R.drawable.ic_mycr_videos_white_bg);
                this.audioText.setTextColor(this.unselectedTextColor);
                this.videoText.setTextColor(this.unselectedTextColor);
                this.audioTab.setBackgroundResource(R.drawable.ic_mycr_audio_white_bg);
                this.imageTab.setBackgroundResource(R.drawable.ic_mycr_image_bg);
                this.imageText.setTextColor(this.selectedTextColor);
                this.viewPager.setCurrentItem(2);
                return;
            // Videos is page 0, which also matches the default start page.
            case R.id.rl_video_mycreation:
                this.videoTab.setBackgroundResource(R.drawable.ic_mycr_videos_bg);
                this.audioText.setTextColor(this.unselectedTextColor);
                this.videoText.setTextColor(this.selectedTextColor);
                this.audioTab.setBackgroundResource(R.drawable.ic_mycr_audio_white_bg);
                this.imageTab.setBackgroundResource(R.drawable.ic_mycr_image_white_bg);
                this.imageText.setTextColor(this.unselectedTextColor);
                this.viewPager.setCurrentItem(0);
                return;
            default:
                return;
        }
    }
}
