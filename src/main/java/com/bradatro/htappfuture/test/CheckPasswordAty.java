/*
 * Collects a PIN through a secure input field and returns it to the launching activity as extras
 * "password" and "random". A server random passed in with the "random" extra is set on the field
 * before input. Every exit path returns RESULT_OK, and cancelling sends empty strings, so callers
 * must check for an empty password rather than the result code.
 */
package com.bradatro.htappfuture.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lorvatix.mobile.hke.sipedit.SipEditText;
import com.lorvatix.mobile.hke.sipkeyboard.SipResult;
import com.lorvatix.mobile.log.CodeException;
import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseAty;

/**
 * 功能：密保验证
 */
public class CheckPasswordAty extends BaseAty {

    public SipEditText passwordInput;

    @Override
    public int getLayoutId() {
        return R.layout.aty_test_password;
    }

    @Override
    public void initView(Context context) {
        passwordInput = findViewById(R.id.passwordInput);

        // The server random is applied only when the extra is present; without it, the field keeps
        // its own default.
        if (getIntent() != null && getIntent().getStringExtra("random") != null) {
            passwordInput.setServerRandom(getIntent().getStringExtra("random"));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * 方法名：colse
     * 功能：直接做业务逻辑：关闭
     */
    public void colse(View view) {
        Intent intent = new Intent();
        //将相关信息放入intent中
        intent.putExtra("password", "");
        intent.putExtra("random", "");
        //设置返回数据
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        //将相关信息放入intent中
        intent.putExtra("password", "");
        intent.putExtra("random", "");
        //设置返回数据
        this.setResult(Activity.RESULT_OK, intent);
        // setResult must come before super.onBackPressed, which finishes the activity.
        super.onBackPressed();
    }

    public void onCLick(View view) {
        // A CodeException is logged and leaves input null, so an encryption failure shows the same
        // prompt as empty input.
        SipResult input = null;
        try {
            input = passwordInput.getEncryptData();
        } catch (CodeException e) {
            e.printStackTrace();
        }
        if (input == null) {
            Toast.makeText(this, "请输入PIN码", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            //将相关信息放入intent中
            intent.putExtra("password", input.getEncryptInput());
            intent.putExtra("random", input.getEncryptRandomNum());
            //设置返回数据
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
