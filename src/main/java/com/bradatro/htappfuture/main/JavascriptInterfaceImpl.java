/*
 * Exposes native device features to the page in a WebView as a JavaScript bridge: the page calls
 * the annotated methods, which either answer with a returned string or start work whose result is
 * pushed back later as a 'javascript:' call to a page-side function, always posted to the UI
 * thread. Most feature entry points share one pattern: check runtime permissions; on Android 6.0+
 * with a permission missing, send a request with a fixed code and stop; otherwise launch an
 * activity for result with its own request code. The public methods without the annotation, such
 * as openCameraToBankCardResult or setYysbResult, take such results and send them to the page.
 * Signing, Bluetooth, camera and upload, push-tag and invoice work is forwarded to four helper
 * objects built in the constructor around the same activity and WebView. Login state is the 'data'
 * entry of the 'userinfo' preferences file, and within this class only setUserinfo and delUserinfo
 * change it.
 */
package com.bradatro.htappfuture.main;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jiguang.analytics.android.api.Event;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.dtr.zxing.activity.CaptureActivity;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.base.BaseWebAty;
import com.bradatro.htappfuture.entity.SetTagsBean;
import com.bradatro.htappfuture.faceReg.FaceDetectExpActivity;
import com.bradatro.htappfuture.faceReg.FaceLivenessExpActivity;
import com.bradatro.htappfuture.gesturelock.GestureActivity;
import com.bradatro.htappfuture.R;

import com.baidu.aip.asrwakeup3.uiasr.params.CommonRecogParams;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.baidu.voicerecognition.android.ui.DigitalDialogInput;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import app.callback.Marker;
import app.callback2.AccessTokenListener;
import app.callback2.BluetoothDialogClickListener;
import app.callback2.CacheCookieClearer;
import app.callback2.DelayedCallbackThread;
import app.callback2.BluetoothDialogCancelListener;
import app.callback2.PrintOnDownloadListener;
import app.callback2.ErrorCodeListener;
import app.callback2.InvoiceBridge;
import app.callback2.MhpScriptRunner;
import app.callback2.PageUrlLoader;
import app.callback2.ScriptUrlLoader;
import app.gesture.util.GestureUtils;
import app.ui.layout.Downloader;
import app.ui.layout.Logger2;
import app.ui.layout.PhotoFileUtil;
import app.ui.layout.RomDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInterfaceImpl implements Marker {
    /**
     * Context for every permission check, preference read and activity launch; results of
     * activities started here come back to this activity, not to this object.
     */
    public Activity mActivity;
    /**
     * Every script and page load goes through this view, always inside post so that the WebView is
     * touched only on the UI thread.
     */
    public WebView mWebView;
    /**
     * Holds the last script built by getData; each call overwrites it, which is why getData copies
     * it into a local before posting.
     */
    public String url;
    public final String TAG = JavascriptInterfaceImpl.class.getSimpleName();
    /**
     * Every job started by createWebPrintJob is appended here; nothing in this class removes one.
     */
    public List<PrintJob> mPrintJobs;
    /**
     * Progress dialog created by downFile; it stays null until the first download, and a second
     * download replaces the reference, so removeLoadDialog reaches only the newest dialog.
     */
    public SweetAlertDialog loadDialog;
    /**
     * Bound to the main looper in the constructor, so anything posted to it runs on the UI thread.
     */
    public Handler mHandler;
    /**
     * Helpers built in the constructor from the same activity and WebView; many bridge methods
     * below only forward to one of them.
     */
    public JavaScriptInterfaceImplCFCA javaScriptInterfaceImplCFCA;
    public JavaScriptInterfaceImplCarera javaScriptInterfaceImplCarera;
    public JavascriptfaceBluetooth javascriptfaceBluetooth;
    public InvoiceBridge invoiceBridge;
    /**
     * Set by signMessageWithBusinessMessage to the last request JSON before delegating, so it
     * stays readable on this object afterwards.
     */
    public String cfcaJson;

    public CommonRecogParams apiParams;
    /**
     * 是否获取了百度识别的key
     */
    public boolean hasGotToken = false;
    public DigitalDialogInput input;

    /**
     * Leaves every reference null; the bridge methods dereference mActivity, mWebView and the
     * helpers, so only the two-argument constructor yields a usable object.
     */
    public JavascriptInterfaceImpl() {

    }

    /**
     * 验证token状态
     */
    private boolean checkTokenStatus() {
        // Gate for the OCR camera launches: while the flag is false, toSfzCamera, toTypjCamera and
        // toYhkCamera show this toast and launch nothing. Nothing in this class sets the flag to
        // true.
        if (!hasGotToken) {
            Toast.makeText(mActivity.getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    private void initPermission() {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Collects only the permissions not yet granted, so when all are granted no request is
        // sent at all.
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mActivity, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        // toArray fills this exactly sized array; code 10003 identifies the answer in the
        // activity's permission result callback.
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, toApplyList.toArray(tmpList), 10003);
        }

    }


    /**
     * Delegated to the Bluetooth helper, as are calldn, callencrypt, getDn, getEncryptRes and
     * getWH.
     */
    @JavascriptInterface
    public void SetLandScape(String s) {
        javascriptfaceBluetooth.SetLandScape(s);
    }

    /**
     * 语音识别功能.
     */
    @JavascriptInterface
    public void Yysb() {

        // All three permissions must be granted before the recognition dialog starts;
        // ACCESS_NETWORK_STATE is granted at install, so in practice the outcome depends on audio
        // and storage.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent myIntent = new Intent(mActivity, BaiduASRDigitalDialog.class);//Context上下文，Class<?>目标启动类.
            myIntent.putExtra("BaiduASRDigitalDialog_theme", 16777217);
            // The recognition result arrives in the activity with request code 10002;
            // setYysbResult is the method here that forwards a result string to the page.
            mActivity.startActivityForResult(myIntent, 10002);
        } else {//请求权限方法
            // Below Android 6.0 permissions are granted at install, so the dialog starts anyway;
            // on 6.0+ the request is sent and nothing is launched in this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initPermission();
            } else {
                Intent myIntent = new Intent(mActivity, BaiduASRDigitalDialog.class);//Context上下文，Class<?>目标启动类.
                myIntent.putExtra("BaiduASRDigitalDialog_theme", 16777217);
                mActivity.startActivityForResult(myIntent, 10002);
            }
        }
    }

    @JavascriptInterface
    public void asyncExec(String funcName, String params) {
        // Starts a new thread for every call, so the bridge thread returns at once; the thread
        // receives this object with the function name and parameters.
        DelayedCallbackThread delayedCallbackThread = new DelayedCallbackThread(this, funcName, params);
        delayedCallbackThread.start();
    }

    /**
     * Expects JSON with 'm' (warning or error) and 'msg', as built in getMotoHeadPhoto and jumpTo;
     * showing the alert is left to the camera helper.
     */
    @JavascriptInterface
    public void callSweetalert(String params) {
        javaScriptInterfaceImplCarera.callSweetalert(params);
    }

    @JavascriptInterface
    public void calldn() {
        javascriptfaceBluetooth.calldn();
    }


    @JavascriptInterface
    public void callencrypt(String str) {
        javascriptfaceBluetooth.callencrypt(str);
    }

    @JavascriptInterface
    public void callsign(String data) {
        // Cleared first so that a later getSign, which copies this field into the Bluetooth
        // helper, does not return a result from an earlier signing.
        signResult = "";
        // Bluetooth scanning on Android 6.0+ needs a location permission; the request goes out
        // with code 0, but the method does not wait for the answer and carries on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        0);
            }
        }

        // getDefaultAdapter returns null on devices without Bluetooth, which ends in the toast at
        // the bottom.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 设备不支持蓝牙
        if (mBluetoothAdapter != null) {
            // 检查蓝牙是否启用
            if (!mBluetoothAdapter.isEnabled()) {
                String btText = "蓝牙功能尚未打开，是否打开蓝牙";
                // Bluetooth is present but off: the user is asked first, both buttons hand this
                // object and the dialog to listener classes, and signing is not started in this
                // branch.
                SweetAlertDialog bluetoothDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
                bluetoothDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                bluetoothDialog.setTitleText("提示").setContentText(btText);
                bluetoothDialog.setConfirmText("确定");
                bluetoothDialog.setCancelText("取消");
                bluetoothDialog.setConfirmClickListener(new BluetoothDialogClickListener(this, bluetoothDialog));

                bluetoothDialog.setCancelClickListener(new BluetoothDialogCancelListener(this, bluetoothDialog));
                bluetoothDialog.show();
            } else {
                // Only with an enabled adapter does the signing request reach the Bluetooth
                // helper.
                javascriptfaceBluetooth.callsign(data);
            }

        } else {
            Toast.makeText(mActivity, "该设备不支持蓝牙或没有蓝牙模块", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * CFCA operations such as this one, getCertPublicKey and verifyP7Sign are forwarded unchanged
     * to the CFCA helper.
     */
    @JavascriptInterface
    public void changePassword(String outData) {
        javaScriptInterfaceImplCFCA.changePassword(outData);
    }

    @JavascriptInterface
    public void checkBiometrics() {
        String status = "";
        // The status depends only on the SDK level, not on hardware: API 22 gives '-1', API 23 or
        // later gives '1'.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            status = "-1";
        } else {
            status = "1";
        }

        String url = "javascript:setCheckBiometricsResult('" + status + "')";
        // evaluateJavascript exists from Android 4.4; older versions run the same text as a
        // 'javascript:' URL through loadUrl. The empty callback discards the script's return
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.post(() -> mWebView.evaluateJavascript(url, s -> {
            }));
        } else {
            mWebView.post(() -> mWebView.loadUrl(url));
        }
    }

    @JavascriptInterface
    public void clearCache() {
        // Posted so that CacheCookieClearer runs on the UI thread with this object.
        mWebView.post(new CacheCookieClearer(this));


    }



    @JavascriptInterface
    public void createWebPrintJob() {
        // WebView methods run on the UI thread only; the bridge calls this on its own thread
        mWebView.post(() -> {
            PrintManager printManager = (PrintManager) mActivity.getSystemService(Context.PRINT_SERVICE);

            // Get a print adapter instance
            PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter();

            // Create a print job with name and adapter instance
            String jobName = mActivity.getString(R.string.app_name) + " Document";
            // Opens the system print UI with default attributes; the job name is the app name
            // string followed by ' Document'.
            PrintJob printJob = printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());

            // Save the job object
            mPrintJobs.add(printJob);
        });
    }

    @JavascriptInterface
    public void delPhoto() {
        // Marks the following liveness check as a deletion request, then runs the same flow as
        // faceReg.
        isDelFace = true;
        faceReg();
    }

    /**
     * Static, so one flag is shared by every instance; nothing in this class sets it back to
     * false.
     */
    public static boolean isDelFace = false;

    @JavascriptInterface
    public String delUserinfo() {
        // An empty stored string means nobody is logged in; that case only shows a toast and
        // returns an empty string.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String userinfo = sharedPreferences.getString("data", "");
        if (userinfo.equals("")) {
            showToast("您当前尚未登陆，无法退出登录", Toast.LENGTH_LONG);
        } else {
            // Push alias and tags are removed using the stored userinfo before it is wiped, the
            // counterpart of setUserinfo, which adds them with 'addTags'.
            this.javaScriptInterfaceImplCarera.deleteAlias(userinfo);
            this.javaScriptInterfaceImplCarera.setBDPushTag(userinfo, "deleteTags");
            SharedPreferences.Editor editor = mActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
            editor.putString("data", "");
            // commit writes synchronously, so the cleared value is on disk before the main screen
            // starts.
            editor.commit();
            // finish only posts the page load; the posted code reads BaseWebAty.indexUrl when it
            // runs on the UI thread, not at this point.
            finish();
            mActivity.startActivity(new Intent(mActivity, MainAty.class));
            // Resets the start page to the base URL for later loads of indexUrl.
            BaseWebAty.indexUrl = BaseWebAty.baseUrl;
            return "success";

        }

        // Reached only when nobody was logged in; the page then gets an empty string instead of
        // 'success'.
        return "";
    }

    public void deletePhoto() {
        // Runs MhpScriptRunner with this object on the UI thread.
        mWebView.post(new MhpScriptRunner(this));
    }

    @JavascriptInterface
    public void doBiometrics(String outData) {
        javaScriptInterfaceImplCarera.doBiometrics(outData);
    }

    public void doReg(String str) {

        // jsEscape turns every character other than an ASCII letter or digit into a backslash-u
        // escape, so the value cannot close the single-quoted string literal.
        String url = "javascript:doRegReturn('" + jsEscape(str) + "')";
        mWebView.post(() -> mWebView.loadUrl(url));
    }

    public void downFile(String url) {
        // The target directory lies inside the app's internal files directory, which needs no
        // storage permission.
        String sdCard = mActivity.getFilesDir().getAbsolutePath();
        String dirName = "/Download";
        // getFileExtensionFromUrl yields e.g. 'pdf' for '.../report.pdf'; the MIME type derived
        // from it, such as 'application/pdf', is only logged.
        String name = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();//通过后缀名获取文件类型
        String type = mime.getMimeTypeFromExtension(name);
        Logger2.log(TAG, "文件类型" + type);
        String filePath = sdCard + File.separator + dirName;
        // The dialog stays up after this method returns; the listener receives this object, and
        // removeLoadDialog is the method here that closes the dialog.
        loadDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        loadDialog.setTitleVisibility(View.GONE);
        loadDialog.setContentText("请稍候...").show();
        Downloader.getInstance().download(url, filePath, new PrintOnDownloadListener(this));
    }

    @JavascriptInterface
    public void downloadCFCA(String outData) {
        // outData is ignored; the page is always sent to the admin login page under
        // BaseApplication.adminUrl.
        mWebView.post(() -> mWebView.loadUrl(BaseApplication.adminUrl + "/custom_manage_pro/tologinAdminMobile"));
    }

    @JavascriptInterface
    public void downloadData(String outData) {
        // Parsed with fastjson and only the 'url' member is read; an empty or missing one stops
        // with a toast before any dialog appears.
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(outData);
        String url = json.getString("url");
        if (TextUtils.isEmpty(url)) {
            showToast("未发现下载文档", Toast.LENGTH_LONG);
            return;
        }
        this.downFile(url);
    }

    @JavascriptInterface
    public void faceReg() {
        // The shared face SDK config is switched to liveness settings right before launch; the
        // result returns with request code 1003.
        setFaceConfig();
        Intent intent = new Intent(mActivity, FaceLivenessExpActivity.class);
        mActivity.startActivityForResult(intent, 1003);
    }

    @JavascriptInterface
    public void finish() {

        mWebView.post(() -> {
            // Pages hosted by any other activity type are left as they are.
            if (mActivity instanceof BaseWebAty) {
                mWebView.loadUrl(BaseWebAty.indexUrl);
            }
        });

    }

    @JavascriptInterface
    public void getAppName() {
        String backValue = "示例应用";
        String url = "javascript:setAppName('" + backValue + "')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.post(() -> mWebView.evaluateJavascript(url, s -> {
            }));
        } else {
            mWebView.post(() -> mWebView.loadUrl(url));
        }
    }

    @JavascriptInterface
    public String getBDPushIsOnline() {
        return javaScriptInterfaceImplCarera.getBDPushStatus();
    }

    @JavascriptInterface
    public void getBaiduToken() {
        // Requests the OCR access token asynchronously; the outcome reaches AccessTokenListener,
        // built with this object, while the camera launches below are gated on hasGotToken.
        OCR.getInstance(mActivity).initAccessToken(new AccessTokenListener(this), mActivity.getApplicationContext());
    }

    @JavascriptInterface
    public void getCertPublicKey(String outData) {
        javaScriptInterfaceImplCFCA.getCertPublicKey(outData);
    }

    @JavascriptInterface
    public void getData(String outData) {

        // The 'userinfo' file cannot be read through getData: the page always gets
        // setData('userinfo','error'), and getUserinfo and getUserinfoSync are the paths for that
        // value.
        if ("userinfo".equals(outData)) {
            url = "javascript:setData('" + outData + "','error')";
            // Copied into a local because the field can be replaced by another call before the
            // posted lambda runs, and a lambda needs an effectively final variable.
            String script = url;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.post(() -> mWebView.evaluateJavascript(script, s -> {
                }));
            } else {
                mWebView.post(() -> mWebView.loadUrl(script));
            }
            return;
        }
        // Any other key names its own preferences file whose 'data' entry is sent back; a missing
        // entry yields an empty string. Example: key 'cfg' holding 'a b' produces setData('cfg',
        // ...) with the space turned into backslash-u0020.
        this.url = "javascript:setData('" + jsEscape(outData) + "','" + jsEscape(mActivity.getSharedPreferences(outData, Context.MODE_PRIVATE).getString("data", "")) + "')";
        String script = url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.post(() -> mWebView.evaluateJavascript(script, s -> {
            }));
        } else {
            mWebView.post(() -> mWebView.loadUrl(script));
        }
    }

    @JavascriptInterface
    public String getDn() {
        return javascriptfaceBluetooth.getDn();
    }

    @JavascriptInterface
    public String getEncryptRes() {
        return javascriptfaceBluetooth.getEncryptRes();
    }

    public String getLocaldeviceId(Context context) {
        String deviceId;
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE; a null or blank id is replaced by the current time
        // in milliseconds, so in that case each call returns a different value.
        deviceId = phone.getDeviceId();
        if (deviceId == null || deviceId.trim().length() == 0) {
            deviceId = String.valueOf(System.currentTimeMillis());
        }
        return deviceId;
    }

    @JavascriptInterface
    public void getMotoHeadPhoto(String outData) {

        if ("success".equals(outData)) {
            // The photo is read from image.dat in the app's external DCIM directory and encoded as
            // base64.
            String path = mActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + "image.dat";
            String base64Code = "";
            try {
                base64Code = PhotoFileUtil.toBase64(path);
            } catch (Exception e) {
                e.printStackTrace();

                // On failure the page is still called, with status '1' and an empty base64 body
                // after the data URI prefix.
                String url = "javascript:setMHP('" + 1 + "','" + "data:image/png;base64," + base64Code + "')";
                mWebView.post(new PageUrlLoader(this, url));

                return;

            }

            // Success uses status '2' with the encoded file and a different runner class for
            // posting.
            String url = "javascript:setMHP('" + 2 + "','" + "data:image/png;base64," + base64Code + "')";
            mWebView.post(new ScriptUrlLoader(this, url));
        } else {
            // Any other outData shows a warning alert through callSweetalert, using the m/msg JSON
            // described below.
            JSONObject json = new JSONObject();
            // - m 返回的处理类型，warning：警告弹出框，error：错误弹出框
            // - msg 消息提示
            try {
                json.put("m", "warning");
                json.put("msg", "\\n照片拍摄失败！请再次拍摄\\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callSweetalert(json.toString());
        }
    }

    @JavascriptInterface
    public void getPAndQ() {

        // All three permissions are needed; on 6.0+ a missing one triggers a request with code 2
        // and getPAndQChild is not called in this call.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            this.javaScriptInterfaceImplCarera.getPAndQChild();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
            } else {
                this.javaScriptInterfaceImplCarera.getPAndQChild();
            }

        }
    }

    public void getPassword() {
        javaScriptInterfaceImplCFCA.getPassword();
    }

    @JavascriptInterface
    public String getPhoneMoudle() {
        String phoneModule;
        // The checks run in this order and the first match wins, so a ROM reported by several
        // detectors gets the earliest name; anything unmatched is 'other'.
        if (RomDetector.isEmui()) {
            phoneModule = "huawei";
        } else if (RomDetector.isXiaomi()) {
            phoneModule = "xiaomi";
        } else if (RomDetector.isOppo()) {
            phoneModule = "oppo";
        } else if (RomDetector.isVivo()) {
            phoneModule = "vivo";
        } else {
            phoneModule = "other";
        }
        return phoneModule;
    }

    @JavascriptInterface
    public void getPhoto() {

        // Face capture needs camera and read-storage permissions; the detect config is applied
        // right before launch with request code 1002.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setFaceDetectConfig();
            Intent intent = new Intent(mActivity, FaceDetectExpActivity.class);
            mActivity.startActivityForResult(intent, 1002);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Code 1001 identifies this request; no capture starts in this call.
                mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        1001);
            } else {
                setFaceDetectConfig();
                Intent intent = new Intent(mActivity, FaceDetectExpActivity.class);
                mActivity.startActivityForResult(intent, 1002);
            }
        }
    }

    @JavascriptInterface
    public String getScreenDirection() {

        List<Object> list = new ArrayList<>();
        // Only MainAty supplies directions; for other activities the list stays empty and the
        // result is an empty string. Example: entries 'a' and 'b' join to 'a,b'.
        if (mActivity instanceof MainAty) {
            list.addAll(((MainAty) mActivity).getScreenDirections());
        }
        return TextUtils.join(",", list);
    }

    @JavascriptInterface
    public String getSign() {
        // Copies this object's signResult into the helper before reading, replacing whatever the
        // helper held; right after callsign that value is empty.
        this.javascriptfaceBluetooth.signResult = this.signResult;
        return javascriptfaceBluetooth.getSign();
    }

    @JavascriptInterface
    public String getUserinfo() {

        // Returns the stored login string unescaped, since it goes back as a return value rather
        // than into a script.
        return mActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("data", "");

    }

    @JavascriptInterface
    public void getUserinfoSync() {

        // Asynchronous variant: the same value is escaped and pushed to the page's setUserInfo.
        String url = "javascript:setUserInfo('" + jsEscape(mActivity.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE).getString("data", "")) + "')";

        mWebView.post(() -> mWebView.loadUrl(url));
    }

    @JavascriptInterface
    public String getWH() {
        return javascriptfaceBluetooth.getWH();
    }

    @JavascriptInterface
    public void getWxfp() {
        invoiceBridge.requestWxToken();
    }

    @JavascriptInterface
    public boolean isHarmonyOs() {
        // isHarmony is evaluated twice, once for the log line and once for the result.
        Logger2.log("is", "" + RomDetector.isHarmony());
        return RomDetector.isHarmony();
    }

    @JavascriptInterface
    public void jumpTo(String outData) {
        // Navigation needs a logged-in user: a blank userinfo, or one whose 'rybh' member is
        // missing or blank, shows the same error alert and stops.
        String userinfo = mActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("data", "");
        if ("".equals(userinfo.trim())) {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("m", "error");
            json.put("msg", "登录信息失效,请重新登录。");
            callSweetalert(json.toJSONString());
            return;
        }
        // userinfo must be a JSON object here; fastjson throws on text that is not JSON.
        com.alibaba.fastjson.JSONObject userinfoJson = com.alibaba.fastjson.JSON.parseObject(userinfo);
        if (userinfoJson.getString("rybh") == null || "".equals(userinfoJson.getString("rybh").trim())) {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("m", "error");
            json.put("msg", "登录信息失效,请重新登录。");
            callSweetalert(json.toJSONString());
            return;
        }
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(outData);
        String url = json.getString("url");
        if (url == null || !url.startsWith(BaseApplication.serverUrl + "/")) {
            return; // the bridge stays on the app's own pages
        }
        mWebView.post(() -> mWebView.loadUrl(url));
    }

    @JavascriptInterface
    public void openAuth() {
        // Forwards to the invoice helper's selection page.
        this.invoiceBridge.openInvoiceSelectPage();
    }

    public void openCamera() {
        javaScriptInterfaceImplCarera.openCamera();
    }

    @JavascriptInterface
    public void openCameraQRcode() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 617; the scanner starts here only when the permission is already
                // granted or the system is older than 6.0.
                mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 617);
            } else {
                this.openCameraQRcodeChild();
            }
        } else {
            this.openCameraQRcodeChild();
        }

    }

    public void openCameraQRcodeChild() {
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        // Both QR entry points start the same scanner with input mode 0 and request code 6, so
        // their results cannot be told apart by code.
        intent.putExtra("key_input_mode", 0);
        mActivity.startActivityForResult(intent, 6);
    }

    @JavascriptInterface
    public void openCameraToBankCard() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            this.toYhkCamera();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Code 802; when the permission is already present, toYhkCamera is the step that
                // opens the bank card camera.
                mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 802);
            } else {
                this.toYhkCamera();
            }
        }
    }

    public void openCameraToBankCardResult(BankCardResult result) {
        // Both OCR fields are trimmed and escaped before being passed to
        // setCameraToBankCardResult.
        String bankName = result.getBankName().trim();
        String bankCardNumber = result.getBankCardNumber().trim();
        String url = "javascript:setCameraToBankCardResult('" + jsEscape(bankName) + "','" + jsEscape(bankCardNumber) + "')";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.post(() -> mWebView.evaluateJavascript(url, s -> {
            }));
        } else {
            mWebView.post(() -> mWebView.loadUrl(url));
        }
    }

    @JavascriptInterface
    public void openDocument() {
        javaScriptInterfaceImplCarera.openDocument();
    }


    public void openDocumentResult() {
        javaScriptInterfaceImplCarera.openDocumentResult();
    }

    public void openFile() {
        // File picking needs read-storage permission; on 6.0+ the request uses code 1008 and the
        // picker is not opened in this call.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1008);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置类型
                mActivity.startActivityForResult(intent, 1009);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");//设置类型
            mActivity.startActivityForResult(intent, 1009);

        }
    }

    @JavascriptInterface
    public void openPhotoAlbum() {
        javaScriptInterfaceImplCarera.openPhotoAlbum();
    }

    public void openPhotoAlbumResult(List<String> lists) {
        javaScriptInterfaceImplCarera.openPhotoAlbumResult(lists);
    }

    @JavascriptInterface
    public void openUploadMenu(String outData) {
        javaScriptInterfaceImplCarera.openUploadMenu(outData);
    }

    public void runCallbackMethod() {
        javaScriptInterfaceImplCarera.runCallbackMethod();
    }

    @JavascriptInterface
    public void readPdf(String path) {
        Logger2.log(TAG, path);

        // Opens the bundled pdf.js viewer from the assets, with the given path as its file
        // parameter.
        mWebView.post(() -> mWebView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + path));

    }

    public void removeLoadDialog() {
        // loadDialog is null until downFile has run, so calling this first does nothing.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @JavascriptInterface
    public void saoyisao() {
        this.openCameraQRcode();
    }

    @JavascriptInterface
    public String saveData(String key, String value) {

        // The 'userinfo' key is reserved: saveData refuses it with 'error', so login state changes
        // only through setUserinfo and delUserinfo.
        if ("userinfo".equals(key)) {
            return "error";
        }
        // Each key gets its own preferences file with a single 'data' entry, the layout getData
        // reads back; commit is synchronous, so a following getData sees the value.
        SharedPreferences.Editor editor = mActivity.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putString("data", value);
        editor.commit();
        return "success";

    }

    @JavascriptInterface
    public void saveParameter(String outData) {
        // Stored whole under 'json' in a file of its own, apart from the per-key files used by
        // saveData.
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("caiwu_YZTKey",Context.MODE_PRIVATE).edit();
        editor.putString("json", outData);
        editor.commit();
    }

    @JavascriptInterface
    public void scanQrcode() {
        // Unlike openCameraQRcode this path also needs read-storage permission, and the request
        // adds VIBRATE, with code 1.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            scanQrcodeChild();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE}, 1);
            } else {
                scanQrcodeChild();
            }
        }

    }

    public void scanQrcodeChild() {
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        intent.putExtra("key_input_mode", 0);
        mActivity.startActivityForResult(intent, 6);
    }

    public void setAccounts(String accounts) {
        try {
            // Gson returns null for empty input and throws on malformed JSON; both end in the
            // catch, so the analytics event is skipped without the caller noticing.
            SetTagsBean setTagsBean = new Gson().fromJson(accounts, SetTagsBean.class);
            Event loginEvent = new LoginEvent("android", true);
            // The event value joins the two fields with a hyphen, e.g. rybh '100' and schoolid '7'
            // give '100-7'.
            loginEvent.addKeyValue("人员编号-学校ID", setTagsBean.getRybh() + "-" + setTagsBean.getSchoolid());
            JAnalyticsInterface.onEvent(mActivity.getApplicationContext(), loginEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void setDoBiometricsResult() {
        // The device id is read only with READ_PHONE_STATE; on 6.0+ without it the request goes
        // out with code 1111 and nothing is sent to the page now.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1111);
            } else {
                String url = "javascript:setDoBiometricsResult('" + jsEscape(getLocaldeviceId(mActivity)) + "')";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.post(() -> mWebView.evaluateJavascript(url, s -> {
                    }));
                } else {
                    mWebView.post(() -> mWebView.loadUrl(url));
                }
            }
        } else {
            String url = "javascript:setDoBiometricsResult('" + jsEscape(getLocaldeviceId(mActivity)) + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.post(() -> mWebView.evaluateJavascript(url, s -> {
                }));
            } else {
                mWebView.post(() -> mWebView.loadUrl(url));
            }
        }
    }

    @JavascriptInterface
    public void setGestureLock() {
        Intent intent = new Intent(mActivity, GestureActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void setGestureLockOpenOrClose(boolean set) {
        int[] password = GestureUtils.loadPassword(mActivity);
        // An empty stored pattern means none was set, so the switch is left unchanged and the user
        // is told to set one first.
        if (password.length > 0) {
            GestureUtils.setGestureEnabled(mActivity, set);
        } else {
            Toast.makeText(mActivity, "您还未设置手势密码", Toast.LENGTH_SHORT).show();
        }


    }

    public void setSignMethod(String password, String random) {
        this.javaScriptInterfaceImplCFCA.setSignMethod(password, random);
    }

    @JavascriptInterface
    public String setUserinfo(String userinfo) {
        // Writes the login string synchronously, then registers the push alias, clears tags and
        // adds new ones from the same string, and finally reopens the main screen.
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        editor.putString("data", userinfo);
        editor.commit();
        this.javaScriptInterfaceImplCarera.setAlias(userinfo);
        this.javaScriptInterfaceImplCarera.cleanBDTag();
        this.javaScriptInterfaceImplCarera.setBDPushTag(userinfo, "addTags");

        mActivity.startActivity(new Intent(mActivity, MainAty.class));
        return "success";

    }

    public void setWXResult(String str) {
        Logger2.log("javascriptInterfaceImpl", str);
        // Escaped before splicing into setWxfpResult; jsEscape turns a null argument into the text
        // 'null'.
        String url = "javascript:setWxfpResult('" + jsEscape(str) + "')";
        mWebView.post(() -> mWebView.loadUrl(url));
    }

    /**
     * 语音识别功能.
     * description ： 处理语音识别结果.
     */
    public void setYysbResult(String result) {

        // The space before the parenthesis is valid JavaScript and does not change the call.
        String url = "javascript:setYysbResult ('" + jsEscape(result) + "')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.post(() -> mWebView.evaluateJavascript(url, s -> {
            }));
        } else {
            mWebView.post(() -> mWebView.loadUrl(url));
        }
    }

    @JavascriptInterface
    public void sfzCamera(String outData) {

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            this.toSfzCamera(outData);
        } else {
            // On 6.0+ the requested capture type is stored on the activity, since this call ends
            // after requesting code 801; the cast requires the host to be a BaseWebAty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((BaseWebAty) mActivity).setSfzType(outData);
                mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        801);
            } else {
                this.toSfzCamera(outData);
            }
        }
    }

    @JavascriptInterface
    public void showToast(String message, int duration) {
        // Only 1 selects a short toast; any other number, including 0, shows a long one.
        if (duration == 1) {

            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void signMessageWithBusinessMessage(String json) {

        // Kept on this object before the helper runs, so it remains readable after the call.
        this.cfcaJson = json;

        this.javaScriptInterfaceImplCFCA.signMessageWithBusinessMessage(json);
    }

    @JavascriptInterface
    public void toActivity(String action, String category, String type, int requestCode) {
        Intent intent = new Intent(action);
        intent.addCategory(category);
        intent.addCategory(Intent.CATEGORY_BROWSABLE); // web content opens only what browsers may open
        intent.putExtra("ywlx", type);
        // With BROWSABLE added, only activities whose intent filter lists both it and the given
        // category can match; if none matches, startActivityForResult throws
        // ActivityNotFoundException.
        mActivity.startActivityForResult(intent, requestCode);
    }

    @JavascriptInterface
    public void toWx() {
        // The API object comes from the invoice helper; without an installed client a toast is
        // shown and no request is sent.
        IWXAPI wxApi = InvoiceBridge.getWxApi(invoiceBridge);
        if (!wxApi.isWXAppInstalled()) {
            invoiceBridge.showToast("当前手机未安装微信", 1);
            return;
        }
        // 微信登录：回答的 code 在 WXEntryActivity 换取 token 与用户信息（snsapi_userinfo）
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is a fixed string sent along with the authorization request.
        req.state = "htappfuture";
        wxApi.sendReq(req);
    }

    public void toSfzCamera(String outData) {
        // Nothing opens until the OCR token flag is set; see checkTokenStatus.
        if (!checkTokenStatus()) {
            return;
        }
        // The native helper is initialized with the OCR license on every call, before the mode is
        // examined, so an unknown outData still runs this step but launches nothing.
        CameraNativeHelper.init(mActivity, OCR.getInstance(mActivity).getLicense(),
                new ErrorCodeListener(this));

        // 'shoot' modes capture the front (A) or back (B) of the card without the native flags;
        // 'scan' modes also set KEY_NATIVE_ENABLE and KEY_NATIVE_MANUAL. All four return with
        // request code 901.
        if ("shootSfzA".equals(outData)) {
            // 身份证正面 IDCardFront ；身份证反面 IDCardBack
            Intent intent = new Intent(mActivity, CameraActivity.class);
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                    PhotoFileUtil.getSaveFile(mActivity.getApplication()).getAbsolutePath());
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                    CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
            mActivity.startActivityForResult(intent, 901);
        } else if ("shootSfzB".equals(outData)) {
            // 身份证正面 IDCardFront ；身份证反面 IDCardBack
            Intent intent = new Intent(mActivity, CameraActivity.class);
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                    PhotoFileUtil.getSaveFile(mActivity.getApplication()).getAbsolutePath());
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                    CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
            mActivity.startActivityForResult(intent, 901);
        } else if ("scanSfzA".equals(outData)) {
            Intent intent = new Intent(mActivity, CameraActivity.class);
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                    PhotoFileUtil.getSaveFile(mActivity.getApplication()).getAbsolutePath());
            intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                    true);
            intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                    true);
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
            mActivity.startActivityForResult(intent, 901);
        } else if ("scanSfzB".equals(outData)) {
            Intent intent = new Intent(mActivity, CameraActivity.class);
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                    PhotoFileUtil.getSaveFile(mActivity.getApplication()).getAbsolutePath());
            intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                    true);
            intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                    true);
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
            mActivity.startActivityForResult(intent, 901);
        }
    }

    public void toTypjCamera() {
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(mActivity, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                PhotoFileUtil.getSaveFile(mActivity.getApplication()).getAbsolutePath());
        // General content type with request code 903, apart from 901 for ID cards and 902 for bank
        // cards.
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
        mActivity.startActivityForResult(intent, 903);
    }

    public void toYhkCamera() {
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(mActivity, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                PhotoFileUtil.getSaveFile(mActivity.getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_BANK_CARD);
        mActivity.startActivityForResult(intent, 902);
    }

    @JavascriptInterface
    public void typjCamera() {

        // Same permission pattern as the ID card path, with request code 803 for the request.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            this.toTypjCamera();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        803);
            } else {
                this.toTypjCamera();
            }
        }

    }

    @JavascriptInterface
    public void verifyP7Sign(String str) {
        this.javaScriptInterfaceImplCFCA.verifyP7Sign(str);
    }

    public String signResult = "";

    /**
     * Opens a remote file through the preview service at BaseApplication.previewUrl rather than
     * the bundled viewer.
     */
    @JavascriptInterface
    public void readPdf(String fileUrl, String cacheCode) {
        String url;
        if (fileUrl.contains("https")) {
            url = BaseApplication.previewUrl + "/?ssl=1&i=" + cacheCode + "&furl=" + Uri.encode(fileUrl);
        } else {
            url = BaseApplication.previewUrl + "/?i=" + cacheCode + "&furl=" + Uri.encode(fileUrl);
        }
        Logger2.log("------", url);
        mWebView.post(() -> mWebView.loadUrl(url));
    }

    public JavascriptInterfaceImpl(Activity activity, WebView webView) {
        mActivity = activity;
        this.mWebView = webView;
        mHandler = new Handler(Looper.getMainLooper());
        // All four helpers share this activity and WebView, so their scripts reach the same page
        // as the ones built here.
        javaScriptInterfaceImplCFCA = new JavaScriptInterfaceImplCFCA(activity, webView);
        javaScriptInterfaceImplCarera = new JavaScriptInterfaceImplCarera(activity, webView);
        javascriptfaceBluetooth = new JavascriptfaceBluetooth(activity, webView);
        invoiceBridge = new InvoiceBridge(activity, webView);
        mPrintJobs = new ArrayList<>();
    }

    /**
     * JS调用Android的同步方法
     */
    @JavascriptInterface
    public String syncExec() {
        // Fixed reply that returns a value directly to the page, without any posting.
        return "hello android";
    }

    /**
     * 人脸活体检测功能配置
     */
    private void setFaceConfig() {
        FaceSDKManager manager = FaceSDKManager.getInstance();
        FaceConfig config = manager.getFaceConfig();
        // livenessTypes is a shared static list; clearing it first leaves Eye as the only action,
        // whatever it held before.
        BaseApplication.livenessTypes.clear();
        BaseApplication.livenessTypes.add(LivenessTypeEnum.Eye);
        config.setLivenessTypeList(BaseApplication.livenessTypes);
        config.setLivenessRandom(BaseApplication.livenessRandom);
        // These thresholds overwrite the SDK's shared config; setFaceDetectConfig uses higher
        // brightness (60 against 40) and crop size (600 against 400), and whichever ran last is in
        // force for the next face activity.
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(40.0f);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        config.setSound(true);
        manager.setFaceConfig(config);
    }

    private void setFaceDetectConfig() {
        FaceSDKManager manager = FaceSDKManager.getInstance();
        // Reuses the same shared config object but leaves the liveness list alone, so the list set
        // by setFaceConfig stays in it.
        FaceConfig config = manager.getFaceConfig();
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(60.0f);
        config.setCropFaceValue(600);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        config.setSound(true);
        manager.setFaceConfig(config);
    }

    private static String jsEscape(String value) {
        // String.valueOf turns null into the text 'null', so the method never returns null.
        String s = String.valueOf(value);
        // The capacity is only a starting size; each escaped character takes six characters and
        // the builder grows as needed.
        StringBuilder sb = new StringBuilder(s.length() * 2);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII letters and digits pass through; every other UTF-16 unit, quotes and
            // backslashes included, becomes a six-character backslash-u escape. Example: a'b
            // becomes a, backslash-u0027, b, so the result cannot close a quoted JavaScript
            // string.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // %04x gives four lowercase hex digits; a character outside the Basic Multilingual
                // Plane arrives as two surrogate units, each escaped separately, which JavaScript
                // joins back into one character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static boolean turnOnBluetooth() {
        // Static and independent of any instance; returns false when the device has no Bluetooth
        // adapter.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != bluetoothAdapter) {
            // enable only starts switching the adapter on; true means the request was accepted,
            // not that Bluetooth is already on.
            return bluetoothAdapter.enable();
        } else {
            return false;
        }
    }

}
