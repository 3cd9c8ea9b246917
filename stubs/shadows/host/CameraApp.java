package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stand-in for the device's camera app, which answers MediaStore.ACTION_IMAGE_CAPTURE. The picture
 * it takes is given by the run: the system property camera.picture names a picture file. answer()
 * takes the capture the activity asked for last, writes the picture through the content resolver
 * to the intent's EXTRA_OUTPUT uri (the app's FileProvider), and hands the activity RESULT_OK with
 * no data, as camera apps do when given EXTRA_OUTPUT. With no picture (property unset or no such
 * file) the user has closed the camera: RESULT_CANCELED.
 */
public final class CameraApp {
    public static final String PICTURE = "camera.picture";

    private CameraApp() {
    }

    public static void answer(Activity caller) throws IOException {
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(caller).getNextStartedActivityForResult();
            if (asked == null) {
                throw new IllegalStateException("no picture asked for");
            }
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction()));
        String picture = System.getProperty(PICTURE);
        if (picture == null || !new File(picture).isFile()) {
            shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = caller.getContentResolver().openOutputStream(output)) {
            Files.copy(new File(picture).toPath(), out);
        }
        shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }
}
