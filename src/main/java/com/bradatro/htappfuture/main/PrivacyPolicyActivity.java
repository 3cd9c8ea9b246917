/*
 * Shows the privacy consent screen on first launch and goes straight to MainAty once consent is
 * stored as "1" under "privacy" in the "key_privacy_status" preferences. The text highlights two
 * character ranges in red and makes them clickable through custom spans. The agree and disagree
 * listeners receive this activity and reach its final methods through the static call* wrappers.
 * saveAgreed should run before enterMain, because enterMain ends by killing the process.
 */
package com.bradatro.htappfuture.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bradatro.htappfuture.R;

import app.callback2.PrivacyPolicyAgreeListener;
import app.callback2.PrivacyPolicyDisagreeListener;
import app.callback2.PrivacyWarnSpan;
import app.callback2.UserPrivacySpan;

/**
 * 用户隐私政策
 */
public class PrivacyPolicyActivity extends Activity {

    /**
     * Set in onCreate; exitApp kills this process ID.
     */
    public int processId;
    public  TextView agreeButton;
    public  TextView disagreeButton;
    public  TextView contentText;

    public static void callExitApp(PrivacyPolicyActivity activity) {
        activity.exitApp();
    }

    public static void callSaveAgreed(PrivacyPolicyActivity activity) {
        activity.saveAgreed();
    }

    public static void callEnterMain(PrivacyPolicyActivity activity) {
        activity.enterMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //已同意隐私政策，直接进入主界面
        if ("1".equals(getSharedPreferences("key_privacy_status", Context.MODE_PRIVATE).getString("privacy", ""))) {
            startActivity(new Intent(PrivacyPolicyActivity.this, MainAty.class));
            finish();
            return;
        }
        setContentView(R.layout.aty_privacy);

        processId = android.os.Process.myPid();

        disagreeButton =  findViewById(R.id.bottom_no);
        agreeButton =  findViewById(R.id.bottom_yes);
        contentText =  findViewById(R.id.content);


        SpannableStringBuilder builder = new SpannableStringBuilder();
        //str info
        String strInfo = "感谢您下载并使用天财智慧财务，我们非常重视您的个人信息和隐私保护。\n\n" +
                "为了更好的保障您的权益，请您认真阅读《用户服务协议》和《用户隐私政策》的全部内容。\n\n"+
                "为提供基本服务，需要联网以及调用你的如下权限或者功能，已收集必要的个人信息：\n"+
                "拍照和相册调用权限(用户文件上传和拍摄)、取读内存卡权限(用于文件读写和上传)。\n"+
                " Mac地址(获取您的位置信息)、IMEI(获取设备识别码)、OAID(设备唯一标识)、IMSI(识别用户信息)、应用列表等。\n\n"+
                "我们将严格遵守相关法律法规和隐私政策以保护您的个人信息。如果您不同意调用以上必要权限或功能，或者不同意我们收集并使用以上信息，将导致本应用无法正常运行。同意并接受全部条款后开始我们的产品和服务。";

        builder.append(strInfo);

        //颜色
        ForegroundColorSpan fch = new ForegroundColorSpan(getResources().getColor(
                android.R.color.holo_red_dark));
        ForegroundColorSpan fcf = new ForegroundColorSpan(getResources().getColor(
                android.R.color.holo_red_dark));
        // 54–60 and 63–69 are character offsets into strInfo, so any change to the text must move
        // them. The colour and click spans share the same ranges.
        builder.setSpan(fch, 54, 60, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(fcf, 63, 69, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //点击
        UserPrivacySpan spanPrivacy = new UserPrivacySpan(PrivacyPolicyActivity.this);
        PrivacyWarnSpan spanWarn = new PrivacyWarnSpan(PrivacyPolicyActivity.this);
        builder.setSpan(spanPrivacy, 54, 60, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(spanWarn, 63, 69, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        contentText.setText(builder);
        contentText.setHighlightColor(ContextCompat.getColor(PrivacyPolicyActivity.this, android.R.color.transparent));
        // Without LinkMovementMethod the click spans would never receive taps; the transparent
        // highlight above hides the press highlight.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        disagreeButton.setOnClickListener(new PrivacyPolicyDisagreeListener(PrivacyPolicyActivity.this));
        agreeButton.setOnClickListener(new PrivacyPolicyAgreeListener(PrivacyPolicyActivity.this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //防止点击返回按钮隐私未被同意，App退出
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Consuming the back key keeps the user from leaving the screen without choosing agree
            // or disagree.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出
    public final void exitApp(){
        finish();
        // Finishing alone would leave the process alive; killing it ends the app right away.
        android.os.Process.killProcess(processId);
    }

    public final void saveAgreed()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("key_privacy_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("privacy","1"); //  同意政策
        // commit writes synchronously, so the flag is on disk before a later killProcess.
        editor.commit();
    }

    public final void enterMain()
    {
        //开启主窗口
        Intent intent = new Intent(PrivacyPolicyActivity.this, MainAty.class);
        startActivity(intent);
        // The process is killed right after MainAty is started.
        exitApp();
    }

}
