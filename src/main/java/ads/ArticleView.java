package ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import apps.AppInfo;
import video.player.music.R;

/**
 * One page of the article slider: the app's icon and name; a tap opens its store page.
 */
public class ArticleView extends LinearLayout {
    public final AppInfo app;

    public ArticleView(Activity activity, AppInfo app) {
        super(activity);
        this.app = app;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(activity, R.layout.item_article, this);
        Glide.with(activity).load(app.imageUrl).into((ImageView) findViewById(R.id.iv_article_icon));
        ((TextView) findViewById(R.id.tv_article_name)).setText(app.appName);
        setOnClickListener(new StoreLinkClickListener(this, app));
    }
}
