/*
 * Links a WebView page to the HKEWithPasswordApi certificate SDK and to SOAP operations on the
 * yztUrl service. Entry points such as signMessageWithBusinessMessage(String), changePassword and
 * getCertPublicKey set the mode fields, show loadDialog and call getCFCA. getCFCA initializes the
 * SDK from saved preferences, loads yztUrl, resolves a device id and asks the SDK for a server
 * random. Certificate state then comes back through onCertificateFound or onCertificateMissing,
 * which open dialogs or start PIN screens for a result. Blocking SOAP calls run inside task
 * objects, and outcomes reach the page as javascript: calls posted to the WebView.
 */
package com.bradatro.htappfuture.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.HKEServiceType;
import cn.com.lorvatix.sdk.hke.HKEWithPasswordApi;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.entity.CfcaInfo;
import com.bradatro.htappfuture.entity.UsersInfo;
import com.bradatro.htappfuture.entity.VerifyP7;
import com.bradatro.htappfuture.test.CheckPasswordAty;
import com.bradatro.htappfuture.test.UpdatePINAty;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import app.callback.Marker;
import app.callback2.P7VerifyTask;
import app.callback2.P1SignTask;
import app.callback2.P1SignTask2;
import app.callback2.UserAuthCallback;
import app.callback2.UserAuthTask;
import app.callback2.AuthSignTask;
import app.callback2.CertInfoCallback;
import app.callback2.CancelLoadingClickListener;
import app.callback2.PinInputClickListener;
import app.callback2.CancelLoadingDismissListener;
import app.callback2.DownloadCertClickListener;
import app.callback2.SignResultCallback;
import app.ui.layout.Logger2;
import app.ui.layout.PreferencesHelper;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 有证书登录
 */
public class JavaScriptInterfaceImplCFCA implements Marker {

    public final String TAG = JavaScriptInterfaceImplCFCA.class.getSimpleName();
    public boolean p7Result;
    /**
     * Picks the screen for PIN state 2 in onCertificateFound: true opens UpdatePINAty and false
     * opens CheckPasswordAty; only changePassword sets it true.
     */
    public boolean isUpdatePIN = false;
    public Activity mActivity;
    public WebView mWebView;
    /**
     * cfcaJson and zhengshuJson keep the last JSON passed to getCFCA and getCertPublicKey; url
     * holds the script that the next posted WebView runnable will run.
     */
    public String cfcaJson, url, businessText, deviceId, zhengshuJson;
    public UsersInfo usersInfo;
    /**
     * One shared progress dialog: each flow replaces it, and failure paths and certificate
     * callbacks dismiss whichever one is current.
     */
    public SweetAlertDialog loadDialog;
    // 调用哪个公共号平台的服务
    public String yztUrl = "";
    // 所用命名空间值 固定
    public String namespace = "http://service.bradatro.com/";
    // wsdl中方法
    public String getUserAutherInfoMethod = "getUserAutherInfo";
    // 结果标志
    public String authResult = "";
    /**
     * These are the SOAP body element names; the SOAPAction strings in the call methods repeat
     * them as literals after yztUrl, so renaming one means changing both.
     */
    public String getP1SignValueMethod = "getP1SignValue";
    public String verifyP7SignMethod = "verifyP7Sign";
    /**
     * None of these is assigned in this class; p1Result feeds authenticateWithSignature and the
     * other two feed signMessageWithBusinessMessage(password, random), so they must be filled
     * before those run.
     */
    public String p1Result = "", businessTextSignature = "", jsonResult = "";
    /**
     * Set to 0 by the signing and PIN-change flows and to 1 by getCertPublicKey; this class writes
     * it but never reads it.
     */
    public int type = 0;


    /**
     * The activity is the context for dialogs, preferences, permission requests and
     * startActivityForResult; the WebView receives every javascript callback.
     */
    public JavaScriptInterfaceImplCFCA(Activity context, WebView wb) {
        mActivity = context;
        mWebView = wb;
    }

    /**
     * The outcome is delivered to a CertInfoCallback that holds this object.
     */
    public final void authenticateWithSignature() {
        BaseApplication.hkeApi.authenticateWithServerSignature(p1Result,
                new CertInfoCallback(this));
    }

    /**
     * 登录网络请求（获取授权对象）
     */
    public final String requestUserAuth(String random, String idType, String idNo,
                                        String phoneNo) throws SoapFault {
        // Blocks on network I/O on the calling thread, which Android forbids on the main thread;
        // returns an empty string when the service gives no response.
        String result = "";
        // 用于传递webservice相应方法所需参数
        SoapObject request = new SoapObject(namespace, getUserAutherInfoMethod);
        request.addProperty("random", random);
        request.addProperty("idType", idType);
        request.addProperty("idNo", idNo);
        request.addProperty("phoneNo", phoneNo);
        // 获得webservice传回的参数
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.bodyOut = request;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request); // 设置请求参数
        // android传输
        HttpTransportSE transport = new HttpTransportSE(yztUrl);
        // I/O and XML parse errors are only printed, and execution falls through to the response
        // check; a SOAP fault body makes getResponse throw the declared SoapFault.
        try {
            transport.call(yztUrl + "/getUserAutherInfo", envelope); // 调用
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // 将返回值赋值给result
        if (envelope.getResponse() != null) {
            SoapObject soapResult = (SoapObject) envelope.bodyIn;
            // Only the first property of the response body is used.
            result = soapResult.getProperty(0).toString();
            Logger2.log("requestUserAuth  -->", "返回值-->" + result + "<--");
        }
        return result;
    }

    /**
     * 第一次登录请求
     */
    @SuppressLint("StaticFieldLeak")
    public final void requestUserAuthAsync(String random, String idType,
                                           String idNo, String phoneNo) {
        // The task receives this object and the four values, and runs asynchronously.
        UserAuthTask task = new UserAuthTask(this, random, idType, idNo,
                phoneNo);
        task.execute();
    }

    public final void reportError(HKEException e) {
        // Drops everything up to and including the first ']' in the exception text, so "...:
        // [E1]bad pin" becomes "bad pin"; with no ']', indexOf is -1, the start index is 0, and
        // the whole text is kept.
        String errMsg = e.toString().substring(e.toString().indexOf("]") + 1);
        showToast(errMsg, 1);
        JSONObject result = new JSONObject();
        try {
            result.put("state", "0");
            result.put("result", errMsg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (loadDialog != null) {
            loadDialog.dismiss();
        }

        // JSONObject.quote turns the JSON text into an escaped JavaScript string literal, so the
        // page callback receives a string with state "0" that it must parse itself.
        url = "javascript:signMessageWithBusinessMessage_callBack(" + JSONObject.quote(result.toString()) + ")";
        // evaluateJavascript exists from API 19, and older releases run the javascript: URL
        // through loadUrl; both go through post because WebView methods must run on the UI thread,
        // and the lambda reads url only when it runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.post(() -> mWebView
                    .evaluateJavascript(url, value -> {
                    }));
        } else {
            mWebView.post(() -> mWebView
                    .loadUrl(url));
        }
    }

    /**
     * 修改密码和解锁PIN
     */
    public void changePassword(String str) {
        // getCFCA dismisses loadDialog on its failure paths without a null check, so each caller
        // creates the dialog first.
        loadDialog = new SweetAlertDialog(mActivity,
                SweetAlertDialog.PROGRESS_TYPE);
        loadDialog.setTitleVisibility(View.GONE);
        loadDialog.setContentText("请稍候...").show();
        isUpdatePIN = true;
        type = 0;
        getCFCA(str);
    }

    /**
     * 开始
     */
    public void getCFCA(String str) {
        Logger2.log(TAG, "getCFCA      " + str);

        // SDK settings are a JSON string stored under "json" in caiwu_YZTKey; when it is absent,
        // the page is told to cancel loading and the flow stops.
        String json = mActivity.getSharedPreferences("caiwu_YZTKey",
                Context.MODE_PRIVATE)
                .getString("json", "");
        if ("".equals(json)) {
            showToast("云证通初始化失败", 1);
            loadDialog.dismiss();
            url = "javascript:cancel_loading()";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.post(() -> mWebView.evaluateJavascript(url, value -> {
                }));
            } else {
                mWebView.post(() -> mWebView.loadUrl(url));
            }
            return;
        }

        try {
            CfcaInfo info = new Gson().fromJson(json, CfcaInfo.class);
            // Types "0", "1" and "2" select PRODUCT, TEST and DEBUG; any other value, or a parse
            // failure (printed and swallowed), leaves BaseApplication.hkeApi as it was.
            if ("0".equals(info.getType())) {
                HKEWithPasswordApi.initialize(mActivity,
                        info.getName(),
                        info.getCode(),
                        HKEServiceType.PRODUCT);
                BaseApplication.hkeApi = HKEWithPasswordApi.getInstance();
            } else if ("1".equals(info.getType())) {
                HKEWithPasswordApi.initialize(mActivity,
                        info.getName(),
                        info.getCode(),
                        HKEServiceType.TEST);
                BaseApplication.hkeApi = HKEWithPasswordApi.getInstance();
            } else if ("2".equals(info.getType())) {
                HKEWithPasswordApi.initialize(mActivity,
                        info.getName(),
                        info.getCode(),
                        HKEServiceType.DEBUG);
                BaseApplication.hkeApi = HKEWithPasswordApi.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cfcaJson = str;
        SharedPreferences register = mActivity
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String userinfo = register.getString("data", "");
        // yztUrl is overwritten only when the stored userinfo JSON has the key, so an earlier
        // value carries over between calls.
        if (!"".equals(userinfo.trim())) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(userinfo);
            if (jsonObject.getString("yztUrl") != null) {
                yztUrl = jsonObject.getString("yztUrl");
            }
        }

        // null, empty and the literal text "null" all count as no service address.
        if (!(yztUrl == null || yztUrl.equals("") || yztUrl.equals("null"))) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Before API 23 the permission is granted at install time, so the id is read
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 11111; loadDialog stays showing on this early return.
                    mActivity
                            .requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 11111);
                    return; // MainAty starts again once the device id may be read
                } else {
                    deviceId = getLocaldeviceId(mActivity);
                }
            } else {
                deviceId = getLocaldeviceId(mActivity);
            }

            // A null name ends the flow after dismissing the dialog, with no callback to the page.
            usersInfo = new Gson().fromJson(str, UsersInfo.class);
            // Covers the case where the configuration block above did not initialize the SDK.
            if (BaseApplication.hkeApi == null) {
                BaseApplication.hkeApi = HKEWithPasswordApi.getInstance();
            }
            if (usersInfo.getName() == null) {
                loadDialog.dismiss();
                return;
            }
            // The SDK replies asynchronously through a UserAuthCallback given this object and the
            // original JSON.
            BaseApplication.hkeApi.requestHKEServerRandom(usersInfo.getName(),
                    usersInfo.getIdType(), usersInfo.getIdNo(),
                    usersInfo.getPhoneNo(), deviceId,
                    new UserAuthCallback(this, str));

        } else {
            showToast("当前没配置云证通服务地址", 1);
            loadDialog.dismiss();
            url = "javascript:cancel_loading()";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.post(() -> mWebView.evaluateJavascript(url, value -> {
                }));
            } else {
                mWebView.post(() -> mWebView.loadUrl(url));
            }
        }
    }

    /**
     * 获取公钥
     */
    public void getCertPublicKey(String str) {
        zhengshuJson = str;
        type = 1;
        String publicKey = PreferencesHelper.getInstance(mActivity)
                .getString("certPublicKey");
        // With no stored key, the certificate flow runs through getCFCA in non-PIN-change mode,
        // with type already set to 1.
        if (TextUtils.isEmpty(publicKey)) {
            showToast("当前用户没有证书，请先下载", 1);
            loadDialog = new SweetAlertDialog(mActivity,
                    SweetAlertDialog.PROGRESS_TYPE);
            loadDialog.setTitleVisibility(View.GONE);
            loadDialog.setContentText("请稍候...").show();
            isUpdatePIN = false;
            getCFCA(str);
        } else {
            // 先下载证书再取公钥时，此前显示的加载框由这里关闭
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            Log.e("certPublicKey", publicKey);
            url = "javascript:GetYZTPublicKey_callBack('" + publicKey + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.post(() -> mWebView.evaluateJavascript(url, value -> {
                }));
            } else {
                mWebView.post(() -> mWebView.loadUrl(url));
            }

        }
    }

    public String getLocaldeviceId(Context context) {
        // getDeviceId needs READ_PHONE_STATE, which getCFCA checks first; a null or blank id is
        // replaced by the current time in milliseconds, so this fallback differs on every call.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        if (deviceId == null || deviceId.trim().length() == 0) {
            deviceId = String.valueOf(System.currentTimeMillis());
        }
        return deviceId;
    }

    /**
     * 获取P1签名值
     */
    public String getP1SignValue(String signContent) throws SoapFault {
        // Uses the same blocking SOAP pattern as requestUserAuth with one orgSignContent
        // parameter, and returns an empty string without a response.
        String result = "";
        // 用于传递webservice相应方法所需参数
        SoapObject request = new SoapObject(namespace, getP1SignValueMethod);
        request.addProperty("orgSignContent", signContent);
        Logger2.log(TAG, "getP1SignValue    " + signContent);
        // 获得webservice传回的参数
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.bodyOut = request;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request); // 设置请求参数
        // android传输
        HttpTransportSE transport = new HttpTransportSE(yztUrl);
        try {
            transport.call(yztUrl + "/getP1SignValue", envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // 将返回值赋值给result
        if (envelope.getResponse() != null) {
            SoapObject soapResult = (SoapObject) envelope.bodyIn;
            result = soapResult.getProperty(0).toString();
        }
        return result;
    }

    /**
     * Only tells the page to cancel its loading indicator.
     */
    public void getPassword() {
        url = "javascript:cancel_loading()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.post(() -> mWebView.evaluateJavascript(url, value -> {
            }));
        } else {
            mWebView.post(() -> mWebView.loadUrl(url));
        }
    }

    public void onCertificateFound(AuthenticateInfo authInfo) {
        // Expects at least one certificate and takes only the first.
        CFCACertificate cfcaCert = authInfo.getCertificates().get(0);
        // PIN state 0 only closes the progress dialog; 1 asks whether to set a PIN now; 2 opens a
        // PIN screen with the server random; any other value leaves loadDialog showing.
        if (authInfo.getPinState() == 0) {
            loadDialog.dismiss();
        } else if (authInfo.getPinState() == 1) {
            loadDialog.dismiss();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity,
                    SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleVisibility(View.GONE);
            sweetAlertDialog.setContentText("您尚未设置PIN码，是否现在设置？")
                    .setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                    .setConfirmClickListener(
                            new PinInputClickListener(this, authInfo)).setCancelClickListener(new CancelLoadingClickListener(this)).show();
        } else if (authInfo.getPinState() == 2) {
            if (isUpdatePIN) {
                loadDialog.dismiss();
                Intent intent = new Intent(mActivity,
                        UpdatePINAty.class);
                intent.putExtra("random", authInfo.getPinServerRandom());
                // Request codes 1007 for PIN update and 1006 for password check tell the two
                // results apart when they return to mActivity.
                mActivity.startActivityForResult(intent, 1007);
            } else {
                loadDialog.dismiss();
                Intent intent = new Intent(mActivity,
                        CheckPasswordAty.class);
                intent.putExtra("random", authInfo.getPinServerRandom());
                mActivity.startActivityForResult(intent, 1006);
            }

        }
    }

    public void onCertificateMissing(String content) {
        // The SDK text is shown as is; confirm goes to DownloadCertClickListener and cancel to
        // CancelLoadingDismissListener.
        loadDialog.dismiss();
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity,
                SweetAlertDialog.WARNING_TYPE);

        sweetAlertDialog.setTitleVisibility(View.GONE);
        sweetAlertDialog.setContentText(content)
                .setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                .setConfirmClickListener(
                        new DownloadCertClickListener(this)).setCancelClickListener(new CancelLoadingDismissListener(this)).show();
    }

    @SuppressLint("StaticFieldLeak")
    public void requestP1Async() {
        AuthSignTask task = new AuthSignTask(this);
        task.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void setSignMethod(String password, String random) {
        // "".equals(null) is false, so null counts as non-empty; only when both values are
        // non-empty is a new progress dialog shown before P1SignTask, otherwise P1SignTask2 runs
        // without one.
        if (!"".equals(password) && !"".equals(random)) {
            loadDialog = new SweetAlertDialog(mActivity,
                    SweetAlertDialog.PROGRESS_TYPE);
            loadDialog.setTitleVisibility(View.GONE);
            loadDialog.setContentText("请稍候...").show();
            P1SignTask task = new P1SignTask(this,
                    password, random);
            task.execute();
        } else {
            P1SignTask2 task = new P1SignTask2(this,
                    password, random);
            task.execute();
        }
    }

    public void showToast(String msg, int time) {
        // 1 gives a short toast and every other value a long one.
        if (time == 1) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param password  密码
     * @param random    随机数
     */
    public void signMessageWithBusinessMessage(String password, String random) {
        // Passes jsonResult and businessTextSignature as they stand; the result goes to a
        // SignResultCallback that holds this object.
        BaseApplication.hkeApi.signMessageWithBusinessMessage(jsonResult,
                businessTextSignature, password, random, new SignResultCallback(this));
    }

    /**
     * 验签
     */
    public void verifyP7Sign(String str) {
        isUpdatePIN = false;
        VerifyP7 verifyP7 = new Gson().fromJson(str, VerifyP7.class);
        // businessText becomes orgContent in verifyP7SignMethod, and null data keeps the previous
        // value; a null result starts no verification and sends nothing to the page.
        if (verifyP7.getData() != null) {
            businessText = verifyP7.getData();
        }
        if (verifyP7.getResult() != null) {
            requestP7AsyncJson(verifyP7.getResult());
        }

    }

    /**
     * 向服务端验证P7签名，无返回值时视为不通过
     */
    public boolean verifyP7SignMethod(String p7SignValue) throws SoapFault {
        String result = "";
        // 用于传递webservice相应方法所需参数
        SoapObject request = new SoapObject(namespace, verifyP7SignMethod);
        request.addProperty("p7SignValue", p7SignValue);
        request.addProperty("orgContent", businessText);
        // 获得webservice传回的参数
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.bodyOut = request;
        envelope.dotNet = false;
        envelope.setOutputSoapObject(request); // 设置请求参数
        // android传输
        HttpTransportSE transport = new HttpTransportSE(yztUrl);

        try {
            transport.call(yztUrl + "/verifyP7Sign", envelope); // 调用
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // 将返回值赋值给result
        if (envelope.getResponse() != null) {
            SoapObject soapResult = (SoapObject) envelope.bodyIn;
            result = soapResult.getProperty(0).toString();
            // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes"
            // count as failure.
            return Boolean.parseBoolean(result);
        } else {
            return false;
        }

    }

    @SuppressLint("StaticFieldLeak")
    public void requestP7AsyncJson(String p7SignValueJson) {
        // The task runs the P7 verification asynchronously with the given JSON.
        P7VerifyTask task = new P7VerifyTask(this,
                p7SignValueJson);
        task.execute();
    }

    /**
     * @param str 数据
     */
    public void signMessageWithBusinessMessage(String str) {
        // Shows the progress dialog, turns PIN-update mode off and sets type 0 before getCFCA,
        // which needs the dialog to exist.
        Logger2.log(TAG, "signMessageWithBusinessMessage    " + str);
        loadDialog = new SweetAlertDialog(mActivity,
                SweetAlertDialog.PROGRESS_TYPE);
        loadDialog.setTitleVisibility(View.GONE);
        loadDialog.setContentText("请稍候...").show();
        isUpdatePIN = false;
        type = 0;
        getCFCA(str);
    }
}
