/*
 * Launches the signing activity with Bluetooth connection settings to fetch a certificate, encrypt
 * an envelope or make a signature, and reports screen size and orientation. Each call* method
 * clears its own result field before starting the activity, and getDn, getEncryptRes and getSign
 * read those fields back. The result fields are public, and nothing in this class fills them, so
 * the getters answer "0" until something outside sets a value. All three launches use request code
 * 0, so a result handler cannot tell them apart by request code alone.
 */
package com.bradatro.htappfuture.main;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.lorvatix.mobile.ulantoolkit.common.CertType;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.common.SignFormat;
import com.lorvatix.mobile.ulantoolkit.common.SignHash;
import com.lorvatix.mobile.ulantoolkit.common.SymAlg;
import com.lorvatix.mobile.ulanview.SigActivity;

public class JavascriptfaceBluetooth {

    public WebView mWebView;
    public Activity mActivity;
    public String encryptResult = "";
    public String dnResult = "";
    public String signResult = "";


    /**
     * Sent as an integer through getValue() with every launch, so changing it affects all three
     * operations.
     */
    public ConnectType connectType = ConnectType.BLE;//蓝牙
    /**
     * An empty string is passed through unchanged as the key ID extra on every launch.
     */
    public String assignKeyId = ""; //指定密钥

    public SharedPreferences sp;

    public int isLandScape = 0;

    public final String TAG = JavascriptfaceBluetooth.class.getSimpleName();


    public JavascriptfaceBluetooth(Activity activity, WebView webView)
    {
        this.mActivity = activity;
        this.mWebView = webView;

    }


    public void calldn()
    {
        // Cleared first so that getDn answers "0" until a new certificate result is stored.
        dnResult = "";
        Intent intent = new Intent();
        intent.setClass(mActivity, SigActivity.class);
        intent.putExtra("UlanSignature.SigActivity.ConnectType", connectType.getValue());
        intent.putExtra("UlanSignature.SigActivity.CertType", CertType.RSA2048.getValue());
        intent.putExtra("UlanSignature.SigActivity.Action", SigActivity.ACTION_FETCH_CERT);
        intent.putExtra("UlanSignature.SigActivity.SignatureKeyID", assignKeyId);
        mActivity.startActivityForResult(intent, 0);
    }



    public void callencrypt(String strdata)
    {
        encryptResult = "";
        // Converted with the platform default charset, which is UTF-8 on Android; a null argument
        // throws before any intent is built.
        byte[] data = strdata.getBytes();
        Intent intent = new Intent();
        intent.setClass(mActivity, SigActivity.class);
        intent.putExtra("UlanSignature.SigActivity.ConnectType", connectType.getValue());
        intent.putExtra("UlanSignature.SigActivity.CertType", CertType.RSA2048.getValue());
        // The encrypt launch adds a symmetric algorithm but no hash or signature format, unlike
        // callsign.
        intent.putExtra("UlanSignature.SigActivity.aynAlgName", SymAlg.RC4.getValue());
        intent.putExtra("UlanSignature.SigActivity.SignatureData", data);
        intent.putExtra("UlanSignature.SigActivity.Action", SigActivity.ACTION_ENCRYPT_ENVELOPE);
        intent.putExtra("UlanSignature.SigActivity.SignatureKeyID", assignKeyId);
        mActivity.startActivityForResult(intent, 0);
    }


    public void callsign(String strinfo)
    {

        signResult = "";
        // The signature covers these raw bytes, hashed with SHA1 and formatted as PKCS#1 by the
        // extras below.
        byte[] signatureData = strinfo.getBytes();
        Intent intent = new Intent();
        intent.setClass(mActivity, SigActivity.class);
        intent.putExtra("UlanSignature.SigActivity.ConnectType", connectType.getValue());   //连接方式 蓝牙
        intent.putExtra("UlanSignature.SigActivity.Action", SigActivity.ACTION_SIGN_MANUAL); //操作 签名
        intent.putExtra("UlanSignature.SigActivity.CertType", CertType.RSA2048.getValue()); //证书类型
        intent.putExtra("UlanSignature.SigActivity.HashAlgorithm", SignHash.SHA1.getValue()); //HASH 算法
        intent.putExtra("UlanSignature.SigActivity.SignatureData", signatureData);     //要签名的原文数据
        intent.putExtra("UlanSignature.SigActivity.SignatureKeyID", assignKeyId);  //指定密钥
        intent.putExtra("UlanSignature.SigActivity.SignatureFormat", SignFormat.P1.getValue());//签名格式 PKCS1
        mActivity.startActivityForResult(intent, 0);
    }

    public String getWH()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // Joined with a literal plus sign, so a 1080 by 1920 display gives "1080+1920".
        return (""+screenWidth+"+"+screenHeight);
    }

    //设置屏幕方向
    public void SetLandScape(String isLandscape)
    {
        // Only the exact string "1" selects landscape; null, "true" or "0" all give portrait.
        isLandScape = "1".equals(isLandscape) ? 1 : 0;
        int oldv = mActivity.getRequestedOrientation();
        // setRequestedOrientation is called only when the requested orientation actually changes,
        // so repeated calls with the same value do nothing.
        if (oldv != SCREEN_ORIENTATION_LANDSCAPE && isLandScape==1)
        {
            oldv = SCREEN_ORIENTATION_LANDSCAPE;
            mActivity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (oldv != SCREEN_ORIENTATION_PORTRAIT && isLandScape==0)
        {
            oldv = SCREEN_ORIENTATION_PORTRAIT;
            mActivity.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    public String getDn()
    {
        // An empty result is reported as "0", so a real result of "0" cannot be told apart from no
        // result.
        if (dnResult.length() > 0)
        {
            return dnResult;
        }else {
            return "0";
        }
    }

    public String getEncryptRes()
    {
        if (encryptResult.length()>0)
        {
            return encryptResult;
        }else {
            return "0";
        }
    }

    public String getSign()
    {
        if (signResult.length() > 0)
            return  signResult;
        else
            return "0";
    }
}
