package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.PrivacyPolicyActivity;

public class PrivacyPolicyDecideListener implements View.OnClickListener {
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyDecideListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrivacyPolicyActivity.callSaveAgreed(activity);
        PrivacyPolicyActivity.callEnterMain(activity);
    }

}
