/*
 * On click, opens the Play Store details page for the app's packageName with a VIEW intent. The
 * intent is started from the stored ArticleView's context, and the clicked view argument is not
 * used.
 */
package ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import apps.AppInfo;

public class StoreLinkClickListener implements View.OnClickListener {
    public final AppInfo app;
    public final ArticleView view;

    public StoreLinkClickListener(ArticleView view, AppInfo app) {
        this.view = view;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        this.view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.app.packageName)));
    }
}
