/*
 * Closes the PrivacyWarnAty it was built with when the view is clicked.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.PrivacyWarnAty;

public class WarnConfirmListener implements View.OnClickListener {
    public final PrivacyWarnAty activity;

    public WarnConfirmListener(PrivacyWarnAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
