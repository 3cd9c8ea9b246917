package e.F.a;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.Set;

import e.F.a.ui.MatisseActivity;

/**
 * Stand-in for com.zhihu.matisse.SelectionCreator (Zhihu Matisse), under the names the code uses:
 * the album picker's settings, then a(requestCode) = forResult starts the picker
 * (e.F.a.ui.MatisseActivity), which reads them from c_2.current as Matisse's SelectionSpec.
 */
public class c_2 {
    public static c_2 current;

    public final Activity activity;
    public final Set<b_2> mimeTypes;
    public boolean countable;
    public boolean capture;
    public e.F.a.c.a.b_2 captureStrategy;
    public int maxSelectable = 1;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public int themeId;
    public e.F.a.a.a_2 imageEngine;

    c_2(Activity activity, Set<b_2> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    /** countable */
    public c_2 b(boolean countable) {
        this.countable = countable;
        return this;
    }

    /** capture */
    public c_2 a(boolean capture) {
        this.capture = capture;
        return this;
    }

    /** captureStrategy */
    public c_2 a(e.F.a.c.a.b_2 captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    /** maxSelectable */
    public c_2 b(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** restrictOrientation */
    public c_2 c(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** thumbnailScale */
    public c_2 a(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    /** theme */
    public c_2 d(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /** imageEngine */
    public c_2 a(e.F.a.a.a_2 imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** forResult */
    public void a(int requestCode) {
        current = this;
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
