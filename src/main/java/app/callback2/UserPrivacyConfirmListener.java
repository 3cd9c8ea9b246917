/*
 * Closes the UserPrivacyAty it was built with when the view is clicked.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.UserPrivacyAty;

public class UserPrivacyConfirmListener implements View.OnClickListener {
    public final UserPrivacyAty activity;

    public UserPrivacyConfirmListener(UserPrivacyAty activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
