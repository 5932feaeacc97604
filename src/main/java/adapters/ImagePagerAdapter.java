/*
 * Builds one ImageView page per entry of paths for a ViewPager. instantiateItem adds a full-size
 * view to the container and starts a Glide load into it, and destroyItem removes that same view.
 * The view itself is the page key, which isViewFromObject compares by identity.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One full-screen page per image path, loaded with Glide (a video path shows its first frame).
 */
public class ImagePagerAdapter extends PagerAdapter {
    public Activity activity;
    public ViewPager viewPager;
    public ArrayList<String> paths;

    public ImagePagerAdapter(Activity activity, ViewPager viewPager, ArrayList<String> paths) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Tagging the view with its path lets a page's view be found by path, for example through
        // findViewWithTag on the pager.
        imageView.setTag(paths.get(position));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(activity).load(paths.get(position)).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
