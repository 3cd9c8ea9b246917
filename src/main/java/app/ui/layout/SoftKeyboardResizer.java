package app.ui.layout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * attach keeps no reference; the instance lives on through the layout listener registered on the
 * content view.
 */
public class SoftKeyboardResizer {
    public Activity activity;
    public View contentView;
    public FrameLayout.LayoutParams contentParams;
    public int fullHeight;
    public int previousHeight;
    public boolean pending = true;
    public int statusBarHeight;

    // Instantiates a SoftKeyboardResizer which resizes the layout (by
    // adjusting the height) when the keyboard is shown or hidden.
    public SoftKeyboardResizer(Activity activity) {
        // The platform status bar height, added back to the fitted height on KitKat and later.
        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The activity's layout must already be set; otherwise the content frame has no child and
        // this is null.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        // The cast holds because the parent is the content FrameLayout.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    // Re-fits the content after a layout pass
    public void relayout() {
        adjustContentHeight();
    }

    // Fits the content to the visible area while the keyboard covers more than a
    // quarter of the screen, otherwise restores the full height
    public final void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // Acts only when the visible height changed. The requestLayout below fires another global
        // layout, which then passes through here without change.
        if (visibleHeight != previousHeight) {
            int hiddenHeight = contentView.getRootView().getHeight() - visibleHeight;
            // More than a quarter hidden counts as keyboard shown. With root 2000 and visible
            // 1200, hidden is 800 > 500, so height becomes 1200, plus the status bar on KitKat and
            // later.
            if (hiddenHeight > (contentView.getRootView().getHeight() / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = contentView.getRootView().getHeight() - hiddenHeight + statusBarHeight;
                } else {
                    contentParams.height = contentView.getRootView().getHeight() - hiddenHeight;
                }
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            previousHeight = visibleHeight;
        }
    }

    public void setFullHeight(int fullHeight) {
        this.fullHeight = fullHeight;
    }

    // Gets the height of the view currently visible to the user
    public final int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // Height of the window's visible frame, which shrinks when the keyboard covers part of the
        // window.
        return rect.bottom - rect.top;
    }

    // Listen to keyboard visibility
    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }
}
