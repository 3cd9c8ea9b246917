package com.bradatro.htappfuture.test;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lorvatix.mobile.hke.sipedit.SipEditText;
import com.lorvatix.mobile.hke.sipkeyboard.SipResult;
import com.lorvatix.mobile.log.CodeException;
import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.base.BaseAty;

import app.ui.event.PinSetCallback;

/**
 * 功能：设置PIN码（输入两次，一致后交给证书 SDK）
 */
public class InputPasswordAty extends BaseAty {

    public SipEditText passwordInput;
    public SipEditText passwordConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.aty_input_password;
    }

    @Override
    public void initView(Context context) {
        passwordInput = findViewById(R.id.passwordInput);
        passwordConfirm = findViewById(R.id.passwordConfirm);

        if (getIntent() != null && getIntent().getStringExtra("random") != null) {
            passwordInput.setServerRandom(getIntent().getStringExtra("random"));
            passwordConfirm.setServerRandom(getIntent().getStringExtra("random"));
        }
    }

    /**
     * 方法名：colse
     * 功能：关闭，不设置PIN码
     */
    public void colse(View view) {
        finish();
    }

    public void onCLick(View view) {
        SipResult input = null;
        try {
            if (!passwordInput.inputEqualsWith(passwordConfirm)) {
                Toast.makeText(this, "两次输入的PIN码不一致", Toast.LENGTH_LONG).show();
                return;
            }
            input = passwordInput.getEncryptData();
        } catch (CodeException e) {
            e.printStackTrace();
        }
        if (input == null) {
            Toast.makeText(this, "请输入PIN码", Toast.LENGTH_LONG).show();
        } else {
            BaseApplication.hkeApi.setPassword(input.getEncryptInput(), input.getEncryptRandomNum(),
                    new PinSetCallback(this));
        }
    }
}
