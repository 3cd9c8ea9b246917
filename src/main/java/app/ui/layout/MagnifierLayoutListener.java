/*
 * On a layout pass, captures the screen into the MagnifierView once and turns the capture into a
 * shader for the view to draw with.
 */
package app.ui.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.view.ViewTreeObserver;

import com.bradatro.htappfuture.utils.MagnifierView;

public class MagnifierLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {

    public final MagnifierView view;

    public MagnifierLayoutListener(final MagnifierView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // A stored bitmap means a capture already succeeded, so later layout passes do nothing. A
        // null capture returns early and is retried on the next pass.
        if (MagnifierView.getBitmap(view) == null) {
            view.setX(MagnifierView.getOffsetX(view));
            view.setY(MagnifierView.getOffsetY(view));
            final Bitmap screen = MagnifierView.captureScreen(view);
            if (screen == null) {
                return;
            }
            MagnifierView.setBitmap(view, screen);

            // CLAMP repeats the edge pixels wherever the magnified region reaches past the
            // captured bitmap.
            MagnifierView.setShader(view, new BitmapShader(MagnifierView.getBitmap(view), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            view.invalidate();
        }
    }
}
