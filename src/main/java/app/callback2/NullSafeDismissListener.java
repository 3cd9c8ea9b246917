/*
 * Glide listener that dismisses the image activity's progress dialog when a drawable load ends,
 * whether it failed or succeeded, and does nothing when the dialog is null.
 */
package app.callback2;

import android.graphics.drawable.Drawable;

import com.bradatro.htappfuture.main.ImageViewActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class NullSafeDismissListener implements RequestListener<Drawable> {
    public final ImageViewActivity activity;

    public NullSafeDismissListener(ImageViewActivity imageViewActivity) {
        this.activity = imageViewActivity;
    }

    @Override
    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirst) {
        // A null dialog is skipped rather than dereferenced. false is returned either way, so
        // Glide still handles the failure on the target.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirst) {
        // The same guard applies on success, and false lets Glide set the loaded drawable on the
        // target.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            return false;
        } else {
            return false;
        }
    }
}
