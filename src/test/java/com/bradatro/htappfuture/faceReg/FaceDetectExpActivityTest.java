/*
 * Runs the face screen against a picture file named by the "camera.picture" system property. It
 * checks that the screen finishes with RESULT_OK and that image.dat in the app's external DCIM
 * files directory holds exactly that file's bytes. The property must be set before the activity is
 * built, and it is cleared after each test so later tests never see it.
 */
package com.bradatro.htappfuture.faceReg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The face the camera sees is saved where getMotoHeadPhoto reads it. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectExpActivityTest {

    @After
    public void noPicture() {
        // Cleared even when the test fails, because a system property outlives the test and would
        // feed this picture to face screens in other test classes.
        System.clearProperty("camera.picture");
    }

    @Test
    public void theFaceIsSavedAsImageDat() throws IOException {
        File face = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        // A blank 48×64 JPEG is enough, because the check compares bytes and never looks at
        // pixels.
        ImageIO.write(new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "jpg", face);
        System.setProperty("camera.picture", face.getPath());

        FaceDetectExpActivity screen = Robolectric.buildActivity(FaceDetectExpActivity.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        File saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DCIM), "image.dat");
        // The comparison is byte for byte, so the picture must be stored unchanged rather than
        // re-encoded.
        assertArrayEquals(Files.readAllBytes(face.toPath()), Files.readAllBytes(saved.toPath()));
    }
}
