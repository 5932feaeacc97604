package video.player.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

import testutil.FakeMediaStore;

/**
 * Starts the app under Robolectric, Android's stand-in host here (README: "Start the app").
 * Not a test: `mvn test` does not run it. It puts a few videos of its own on external storage,
 * resolves the launcher activity from the manifest, grants each runtime permission the app asks
 * for, runs the main looper past the splash, follows every activity the app starts, then prints
 * the visible texts of the screen it reached and writes its screenshot to target/screen.png.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            makeVideos();
            FakeMediaStore.install();

            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("launcher: " + launch.getComponent().getClassName());
            Activity activity = start(launch);
            for (int step = 0; step < 10; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                if (next == null) break;
                Intent intent = next.intent;
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    // The permission prompt: the user allows everything it asks for.
                    String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    System.out.println("grant: " + String.join(", ", names));
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                    activity.onRequestPermissionsResult(next.requestCode, names, new int[names.length]);
                } else if (intent.getComponent() != null) {
                    System.out.println("started: " + intent.getComponent().getClassName());
                    activity = start(intent);
                } else {
                    System.out.println("not followed: " + intent);
                }
            }
            for (int i = 0; i < 20; i++) {
                // Loaders query on background threads: give them time, then deliver their results.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }

            System.out.println("screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            File out = new File("target/screen.png");
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        }

        private static Activity start(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        }

        /** Two folders of videos made from the app's own sample clip. */
        private static void makeVideos() throws Exception {
            File root = Environment.getExternalStorageDirectory();
            String[] names = {"Movies/Holiday/beach.mp4", "Movies/Holiday/hills.mp4", "DCIM/Camera/birthday.mp4"};
            for (String name : names) {
                File f = new File(root, name);
                f.getParentFile().mkdirs();
                try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("zvideo_folder.mp4");
                     OutputStream os = new FileOutputStream(f)) {
                    in.transferTo(os);
                }
            }
        }

        private static void printTexts(View view) {
            if (!view.isShown()) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("text: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }
    }
}
