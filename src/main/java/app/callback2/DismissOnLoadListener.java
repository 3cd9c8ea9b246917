/*
 * Glide listener that dismisses the image activity's progress dialog when a load fails or
 * succeeds, and returns false so Glide still updates the target as usual.
 */
package app.callback2;

import android.graphics.drawable.Drawable;

import com.bradatro.htappfuture.main.ImageViewActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DismissOnLoadListener implements RequestListener<Drawable> {
    public final ImageViewActivity activity;

    public DismissOnLoadListener(ImageViewActivity imageViewActivity) {
        this.activity = imageViewActivity;
    }

    @Override
    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirst) {
        // There is no null check here, so progressDialog must be set before the load ends. A null
        // field throws NullPointerException.
        activity.progressDialog.dismiss();
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirst) {
        activity.progressDialog.dismiss();
        return false;
    }
}
