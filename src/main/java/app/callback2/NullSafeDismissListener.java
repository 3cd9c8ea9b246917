package app.callback2;

import android.graphics.drawable.Drawable;

import com.bradatro.htappfuture.main.ImageViewActivity;

import e.f.a.c.a_2;
import e.f.a.c.b.B;
import e.f.a.g.a.h_2;
import e.f.a.g.e_2;

/**
 * Like DismissOnLoadListener, but dismissing is skipped when progressDialog is null.
 */
public class NullSafeDismissListener implements e_2<Drawable> {
    public final ImageViewActivity activity;

    public NullSafeDismissListener(ImageViewActivity imageViewActivity) {
        this.activity = imageViewActivity;
    }

    @Override
    public boolean a(B error, Object model, h_2<Drawable> target, boolean isFirst) {
        // Only the dismiss depends on the null check; both branches return false.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean a(Drawable drawable, Object model, h_2<Drawable> target, a_2 source, boolean isFirst) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            return false;
        } else {
            return false;
        }
    }
}
