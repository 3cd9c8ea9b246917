/*
 * On click, calls PrivacyPolicyActivity.callExitApp with the activity given at construction; the
 * clicked view plays no part.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.PrivacyPolicyActivity;

public class PrivacyPolicyDisagreeListener implements View.OnClickListener {
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyDisagreeListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrivacyPolicyActivity.callExitApp(activity);
    }
}
