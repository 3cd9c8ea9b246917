package app.callback2;

import android.graphics.drawable.Drawable;

import com.bradatro.htappfuture.main.ImageViewActivity;

import e.f.a.c.a_2;
import e.f.a.c.b.B;
import e.f.a.g.a.h_2;
import e.f.a.g.e_2;

/**
 * Hides the activity's progress dialog after the image load ends, whether it failed or succeeded.
 */
public class DismissOnLoadListener implements e_2<Drawable> {
    public final ImageViewActivity activity;

    public DismissOnLoadListener(ImageViewActivity imageViewActivity) {
        this.activity = imageViewActivity;
    }

    @Override
    public boolean a(B error, Object model, h_2<Drawable> target, boolean isFirst) {
        // progressDialog must be set before the load ends, because it is dismissed with no null
        // check.
        activity.progressDialog.dismiss();
        return false;
    }

    @Override
    public boolean a(Drawable drawable, Object model, h_2<Drawable> target, a_2 source, boolean isFirst) {
        activity.progressDialog.dismiss();
        return false;
    }
}
