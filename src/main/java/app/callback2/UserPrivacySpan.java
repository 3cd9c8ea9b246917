/*
 * Clickable span in the privacy-policy activity's text that opens UserPrivacyAty when tapped and
 * is drawn without an underline.
 */
package app.callback2;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bradatro.htappfuture.main.PrivacyPolicyActivity;
import com.bradatro.htappfuture.main.UserPrivacyAty;

public class UserPrivacySpan extends ClickableSpan {
    public final PrivacyPolicyActivity activity;
    public UserPrivacySpan(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View widget) {
        //点击事件处理
        Intent intent = new Intent(activity, UserPrivacyAty.class);
        activity.startActivity(intent);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's default link colour is not applied either, and
        // the text keeps the colour of the text around it.
        ds.setUnderlineText(false); //去掉下划线
    }
}
