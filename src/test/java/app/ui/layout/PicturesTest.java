/*
 * Checks picture handling with noise images written to a temporary folder. The album test puts a
 * path list in the MatisseActivity.PICKS system property and starts the album as the app does,
 * with ImageLoaderAdapter as the engine. It builds MatisseActivity from the captured intent and
 * waits for the first thumbnail to become a BitmapDrawable. Apply must then return only the image
 * paths, in their original order. The compression test shrinks a large PNG with PictureProcessor
 * and checks the output's name, its size limit and that it decodes; NATIVE graphics mode supplies
 * real pixels and encoders.
 */
package app.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradatro.htappfuture.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import cn.ifssc.ocr.util.PictureProcessor;
import com.zhihu.matisse.ui.MatisseActivity;

/** The album picker showing the user's picks through the app's image engine; picture compression. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearPicks() {
        // The property is global to the JVM, so it is cleared after each test to keep picks out of
        // later tests.
        System.clearProperty(MatisseActivity.PICKS);
    }

    @Test
    public void albumShowsPicksThroughImageLoaderAdapterAndReturnsTheirPaths() throws Exception {
        String a = picture("a.jpg", 64).getPath(), b = picture("b.png", 64).getPath();
        String doc = folder.newFile("c.pdf").getPath();
        // A PDF sits between the two images, joined with the platform path separator, and the
        // result below expects it to be dropped.
        System.setProperty(MatisseActivity.PICKS, String.join(File.pathSeparator, a, doc, b));
        Activity activity = Robolectric.setupActivity(Activity.class);
        // as JavaScriptInterfaceImplCarera.openPhotoAlbumChild starts it
        com.zhihu.matisse.SelectionCreator album = com.zhihu.matisse.Matisse.from(activity).choose(com.zhihu.matisse.MimeType.ofImage());
        album.maxSelectable(9);
        album.theme(com.bradatro.htappfuture.R.style.AlbumTheme);
        album.imageEngine(new ImageLoaderAdapter());
        album.forResult(1100);

        // The shadow records the started intent instead of launching it, so the picker is built
        // from that intent by hand.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1100, started.requestCode);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        // Reaches the first thumbnail through fixed child indexes (content, rows, first cell, its
        // first child), so this depends on the picker's layout.
        ViewGroup rows = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ImageView first = (ImageView) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Thumbnails load asynchronously, so this polls for up to about 15 seconds and idles the
        // main looper so the engine can deliver the bitmap.
        for (int i = 0; i < 1500 && !(first.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(first.getDrawable() instanceof BitmapDrawable);

        picker.findViewById(R.id.button_apply).performClick();
        // obtainPathResult reads the paths from the result intent that was set when apply was
        // clicked.
        assertEquals(Arrays.asList(a, b), com.zhihu.matisse.Matisse.obtainPathResult(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void pictureIsCompressedUnderTheAskedSize() throws Exception {
        File source = picture("photo.png", 1200);
        // Noise at 1200 by 1200 pixels makes the PNG well over 500 KB, so compression has real
        // work to do.
        assertTrue(source.length() > 500 * 1024);

        // The folder is passed as a prefix with a trailing separator, and 500 is the limit in KB,
        // as the next two assertions show; the output keeps the base name with a .jpg extension.
        File out = new PictureProcessor("").compress(source, folder.getRoot().getPath() + File.separator, 500);
        assertEquals(new File(folder.getRoot(), "photo.jpg"), out);
        assertTrue(out.length() <= 500 * 1024);
        assertNotNull(BitmapFactory.decodeFile(out.getPath()));
    }

    /** A square picture of noise, which compresses badly. */
    private File picture(String name, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Seeding with size makes each picture identical on every run, so a.jpg and b.png, both
        // seeded with 64, get the same pixels.
        Random random = new Random(size);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG files large too, and the format follows the file extension.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
