/*
 * Runs the whole app inside one Robolectric test; the only output is the PNG and the text dump of
 * the last screen.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.base.BaseWebAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the Android device: runs the app in Robolectric through its real Application and
 * manifest. It launches the launcher activity (or the one named by -Dactivity=), follows the
 * activities each screen starts, taps the views named by -Dtap=id1,id2 (resource id names) in turn,
 * then saves a picture of the last screen under target/ and prints the texts on it. With
 * -Dulankey=ID a Bluetooth key with that id is within reach (bluekey.BlueKey). The servers the
 * app calls are the local stand-in (servers.LocalServer), started on the settings' addresses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers.LocalServer.start();
        System.out.println("Servers (stand-in): " + BaseApplication.serverUrl + " (index page " + BaseWebAty.indexUrl + ")");
        if (!System.getProperty("ulankey", "").isEmpty()) {
            bluekey.BlueKey.install(app, System.getProperty("ulankey"));
        }
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            intent = launcher.setClassName(app, info.activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        Activity activity = follow(launch(intent));
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
            View view = activity.getWindow().getDecorView().findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + tap + " on " + activity.getLocalClassName());
            }
            view.performClick();
            // Idling the main looper lets the click's posted work, including any startActivity,
            // run before follow reads the next started activity.
            ShadowLooper.idleMainLooper();
            activity = follow(activity);
        }
        show(activity);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Goes on to the activity the current one started, as the device would show it. */
    private static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            activity = launch(next);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Clamping to 1 keeps createBitmap from getting a zero size when the decor view was never
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " (picture: " + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
