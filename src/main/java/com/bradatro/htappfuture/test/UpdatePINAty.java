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

import app.ui.event.PinUpdateCallback;

/**
 * 功能：修改PIN码（原PIN码，新PIN码输入两次）
 */
public class UpdatePINAty extends BaseAty {

    public SipEditText oldPasswordInput;
    public SipEditText passwordInput;
    public SipEditText passwordConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.aty_update_pin;
    }

    @Override
    public void initView(Context context) {
        oldPasswordInput = findViewById(R.id.oldPasswordInput);
        passwordInput = findViewById(R.id.passwordInput);
        passwordConfirm = findViewById(R.id.passwordConfirm);

        if (getIntent() != null && getIntent().getStringExtra("random") != null) {
            oldPasswordInput.setServerRandom(getIntent().getStringExtra("random"));
            passwordInput.setServerRandom(getIntent().getStringExtra("random"));
            passwordConfirm.setServerRandom(getIntent().getStringExtra("random"));
        }
    }

    /**
     * 方法名：colse
     * 功能：关闭，不修改PIN码
     */
    public void colse(View view) {
        finish();
    }

    public void onCLick(View view) {
        SipResult oldInput = null;
        SipResult input = null;
        try {
            if (!passwordInput.inputEqualsWith(passwordConfirm)) {
                Toast.makeText(this, "两次输入的新PIN码不一致", Toast.LENGTH_LONG).show();
                return;
            }
            oldInput = oldPasswordInput.getEncryptData();
            input = passwordInput.getEncryptData();
        } catch (CodeException e) {
            e.printStackTrace();
        }
        if (oldInput == null || input == null) {
            Toast.makeText(this, "请输入PIN码", Toast.LENGTH_LONG).show();
        } else {
            BaseApplication.hkeApi.changePassword(oldInput.getEncryptInput(), oldInput.getEncryptRandomNum(),
                    input.getEncryptInput(), input.getEncryptRandomNum(), new PinUpdateCallback(this));
        }
    }
}
