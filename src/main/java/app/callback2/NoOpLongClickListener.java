/*
 * Long-click listener that does nothing and returns false, so the long click is not consumed and
 * default handling goes on.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.MainAty;

public class NoOpLongClickListener implements View.OnLongClickListener {
    public final MainAty activity;

    public NoOpLongClickListener(MainAty mainAty) {
        this.activity = mainAty;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
