/*
 * Glide listener that closes the image activity's progress dialog once a drawable load ends, on
 * both failure and success, and skips the call when the dialog is null.
 */
package app.callback2;

import android.graphics.drawable.Drawable;

import com.bradatro.htappfuture.main.ImageViewActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DialogDismissListener implements RequestListener<Drawable> {
    public final ImageViewActivity activity;

    public DialogDismissListener(ImageViewActivity imageViewActivity) {
        this.activity = imageViewActivity;
    }

    @Override
    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirst) {
        // Returning false in both branches leaves the load to Glide's normal handling, so the
        // target still shows any error drawable.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirst) {
        // The same null check applies on success, and false lets Glide put the drawable into the
        // target itself.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            return false;
        } else {
            return false;
        }
    }
}
