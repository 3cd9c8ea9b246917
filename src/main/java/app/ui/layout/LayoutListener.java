package app.ui.layout;

import android.view.ViewTreeObserver;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SoftKeyboardResizer resizer;

    public LayoutListener(SoftKeyboardResizer resizer) {
        this.resizer = resizer;
    }

    // Called every time the layout changes
    @Override
    public void onGlobalLayout() {
        // This is only done the first time
        if (resizer.pending) {
            // The first layout gives the content's unresized height, which is restored whenever
            // the keyboard is judged closed.
            resizer.setFullHeight(resizer.contentView.getHeight());
            resizer.pending = false;
        }

        resizer.relayout();
    }
}
