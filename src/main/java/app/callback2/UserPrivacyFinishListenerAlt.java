package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.UserPrivacyAty;

public class UserPrivacyFinishListenerAlt implements View.OnClickListener {
    public final UserPrivacyAty activity;

    public UserPrivacyFinishListenerAlt(UserPrivacyAty activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
