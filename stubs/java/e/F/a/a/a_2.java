package e.F.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for com.zhihu.matisse.engine.ImageEngine (Zhihu Matisse, not served by Maven Central),
 * under the names the code uses: how the album picker loads its pictures.
 */
public interface a_2 {
    /** loadThumbnail */
    void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** loadGifThumbnail */
    void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** loadImage */
    void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /** loadGifImage */
    void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
