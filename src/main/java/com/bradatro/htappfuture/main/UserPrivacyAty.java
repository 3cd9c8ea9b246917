/*
 * Shows the user privacy agreement page and attaches listeners for its back image and confirm
 * text, each given this activity.
 */
package com.bradatro.htappfuture.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.htappfuture.R;

import app.callback2.UserPrivacyFinishListener;
import app.callback2.UserPrivacyConfirmListener;

/**
 * 用户隐私协议
 */

public class UserPrivacyAty extends Activity {

    public TextView confirmText;
    public android.widget.ImageView backImage;  //返回按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must define warn_back and privacy_confirm, or the findViewById calls return
        // null and the listener setup throws.
        setContentView(R.layout.aty_user_privacy);
        backImage = findViewById(R.id.warn_back);
        confirmText = findViewById(R.id.privacy_confirm);

        backImage.setOnClickListener(new UserPrivacyFinishListener(UserPrivacyAty.this));

        confirmText.setOnClickListener(new UserPrivacyConfirmListener(UserPrivacyAty.this));

    }


}
