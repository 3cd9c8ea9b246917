package com.wuzy.photoviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for com.wuzy.photoviewex.PhotoView (a zoomable image view, not served by Maven
 * Central): the image view the image viewer's layout shows its picture in, fitted to the view.
 */
public class PhotoView extends ImageView {

    /**
     * A plain ImageView, without PhotoView's pinch zoom.
     */
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
