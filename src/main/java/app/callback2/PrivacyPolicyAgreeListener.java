/*
 * On tap, saves that the user agreed to the privacy policy and only then calls callEnterMain, so
 * the agreement is stored before the next screen opens.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.PrivacyPolicyActivity;

public class PrivacyPolicyAgreeListener implements View.OnClickListener {
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyAgreeListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrivacyPolicyActivity.callSaveAgreed(activity);
        PrivacyPolicyActivity.callEnterMain(activity);
    }

}
