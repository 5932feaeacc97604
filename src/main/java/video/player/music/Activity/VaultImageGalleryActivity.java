package video.player.music.Activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import adapters.ImagePagerAdapter;
import video.player.music.LockLib1.PinActivity;
import video.player.music.R;

/**
 * Full-screen pager over a hidden folder's photos (extras "paths", "position"); the app lock
 * leaves it alone.
 */
public class VaultImageGalleryActivity extends PinActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault_image_gallery);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImagePagerAdapter(this, viewPager, getIntent().getStringArrayListExtra("paths")));
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
