package app.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class ImageLoaderAdapter implements e.F.a.a.a_2 {


    @Override
    public void a(Context context, int maxPickSize, Drawable placeholder, ImageView imageView, Uri uri) {
        e.f.a.k_2<Bitmap> r = e.f.a.c_2.e(context).c();
        r.a(uri);
        r.a(new e.f.a.g.f_2().b(maxPickSize,maxPickSize).a(placeholder).b()).a(imageView);
    }

    @Override
    public void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        e.f.a.k_2<Bitmap> r = e.f.a.c_2.e(context).c();
        r.a(uri);
        r.a(new e.f.a.g.f_2().b(resize, resize).a(placeholder).b()).a(imageView);
    }

    @Override
    public void a(Context context, final int resize, final int maxPickSize, ImageView imageView, Uri uri) {
        e.f.a.c_2.e(context)
                .a(uri)
                .a(new e.f.a.g.f_2().b(resize, maxPickSize).a(e.f.a.h_2.HIGH).c())
                .a(imageView);
    }

    @Override
    public void b(Context context, int resize, int maxPickSize, ImageView imageView, Uri uri) {
        e.f.a.k_2<e.f.a.c.d.e.c_2> r = e.f.a.c_2.e(context).e();
        r.a(uri);
        r.a(new e.f.a.g.f_2().b(resize, maxPickSize).a(e.f.a.h_2.HIGH).c()).a(imageView);
    }
}
