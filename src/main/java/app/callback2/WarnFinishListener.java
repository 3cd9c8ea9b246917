/*
 * Closes the PrivacyWarnAty screen when the attached view is tapped, returning to the activity
 * below it in the back stack.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.PrivacyWarnAty;

public class WarnFinishListener implements View.OnClickListener {
    public final PrivacyWarnAty activity;

    public WarnFinishListener(PrivacyWarnAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
