/*
 * Shows the privacy warning page and passes this activity to two listeners, one for the back image
 * and one for the confirm text.
 */
package com.bradatro.htappfuture.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.htappfuture.R;

import app.callback2.WarnFinishListener;
import app.callback2.WarnConfirmListener;

/**
 * 用户隐私权限警示
 */
public class PrivacyWarnAty extends Activity {

    public TextView confirmText;
    public ImageView backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_privacy_warn);

        backImage =  findViewById(R.id.warn_back);
        // Uses the same view IDs as the user agreement page, so both layouts must define warn_back
        // and privacy_confirm.
        confirmText = findViewById(R.id.privacy_confirm);

        backImage.setOnClickListener(new WarnFinishListener(PrivacyWarnAty.this));

        confirmText.setOnClickListener(new WarnConfirmListener(PrivacyWarnAty.this));

    }


}
