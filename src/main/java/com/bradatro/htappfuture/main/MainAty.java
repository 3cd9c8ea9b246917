/*
 * Hosts the app's web page in a WebView and serves as the native side of its window.android
 * interface. onCreate wires the WebView, the floating menu, the magnifier and push registration,
 * loads the page from the launching intent, and opens the gesture lock when it is enabled. Native
 * screens that the page starts return through onActivityResult, and permission answers come back
 * through onRequestPermissionsResult. Both dispatch on the request code to
 * JavascriptInterfaceImpl, or to sendToPage, which calls a page function. Helper classes get the
 * activity as an argument and read or change its fields through the static accessors at the end.
 */
package com.bradatro.htappfuture.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.techain.ac.TH;
import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.base.BaseWebAty;
import com.bradatro.htappfuture.entity.UserInfoSSS;
import com.bradatro.htappfuture.gesturelock.LoginLockActivity;
import com.bradatro.htappfuture.utils.MagnifierView;
import com.bradatro.htappfuture.view.CoolIndicatorLayout;
import com.bradatro.htappfuture.view.FloatingDraftButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.heytap.msp.push.HeytapPushManager;
import com.lorvatix.mobile.ulanview.SigActivity;

import app.callback2.BankCardCallback;
import app.callback2.RefreshClickListener;
import app.callback2.DelUserClickListener;
import app.callback2.ExitClickListener;
import app.callback2.FinishClickListener;
import app.callback2.HttpResponseCallback;
import app.callback2.JsonResponseCallback;
import app.callback2.MainClickListener;
import app.callback2.MainWebViewClient;
import app.callback2.NoOpLongClickListener;
import app.callback2.OppoPushCallback;
import app.callback2.PhotoPickCallback;
import app.callback2.DeviceIdCallback;
import app.callback2.SpeakTestClickListener;
import app.callback2.ToggleClickListener;
import app.gesture.util.GestureUtils;
import app.gesture.util.SpHelper;
import app.ui.layout.BankCardRecognizer;
import app.ui.layout.Base64Util;
import app.ui.layout.HttpClientHolder;
import app.ui.layout.MenuAnimator;
import app.ui.layout.PhotoFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;

/**
 * 主界面：网页（JS 接口名 android）、悬浮菜单、放大镜，各功能页面返回的结果交给 JS 接口继续
 */
public class MainAty extends BaseWebAty {

    /** 网页调用的 JS 接口名：window.android */
    public static final String JS_NAME = "android";
    /**
     * Static and set outside this class. It decides whether Back steps back through the WebView
     * history or asks to exit.
     */
    public static boolean isSubPage;
    /**
     * Written only through setTechainInfo.
     */
    public static String techainInfo;
    /** 正在显示的主界面（微信回调页把发票信息交给它的网页） */
    public static MainAty current;

    public String TAG = MainAty.class.getSimpleName();
    public WebView webView;
    public JavascriptInterfaceImpl jsInterface;
    /**
     * Read when request 3 or 4 returns, so it must already point at the captured file by then.
     */
    public File cameraSavePath;
    public File cameraSavePath2;
    public SweetAlertDialog loadingDialog;
    public CoolIndicatorLayout indicator;
    public ImageView menuToggle;
    public SlidingDrawer menuView;
    public boolean menuOpen;
    public FloatingDraftButton menuButtons;
    public MagnifierView magnifierView;
    /**
     * Starts empty and is changed only through setReimbursementUrl.
     */
    public String reimbursementUrl = "";
    public String bankCardText;
    public String photoBase64;
    public boolean deviceIdObtained;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);
        webView = findViewById(R.id.main_web);
        indicator = findViewById(R.id.main_indicator);
        menuToggle = findViewById(R.id.main_menu_toggle);
        menuView = findViewById(R.id.main_menu);
        menuButtons = findViewById(R.id.main_menu_button);
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        // JavaScript must be enabled, or the page could not call the interface registered under
        // JS_NAME.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        jsInterface = new JavascriptInterfaceImpl(this, webView);
        webView.addJavascriptInterface(jsInterface, JS_NAME);
        // Set once the interface exists. onDestroy clears it only while it still refers to this
        // instance, so a newer MainAty is not lost.
        current = this;
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The indicator stays visible for any progress below 100 and hides once loading is
                // complete.
                if (newProgress < 100) {
                    indicator.show();
                } else {
                    indicator.hide();
                }
            }
        });

        // 悬浮菜单：主按钮展开/收起，子按钮为首页、语音帮助、刷新、退出登录、放大镜
        menuToggle.setOnClickListener(new ToggleClickListener(this));
        menuButtons.setOnClickListener(new MainClickListener(this));
        menuButtons.setOnLongClickListener(new NoOpLongClickListener(this));
        addMenuButton(R.id.main_menu_home).setOnClickListener(new FinishClickListener(this));
        addMenuButton(R.id.main_menu_speak).setOnClickListener(new SpeakTestClickListener(this));
        addMenuButton(R.id.main_menu_refresh).setOnClickListener(new RefreshClickListener(this));
        addMenuButton(R.id.main_menu_logout).setOnClickListener(new DelUserClickListener(this));
        magnifierView = new MagnifierView.Builder(this).build();
        // Rearranges the menu buttons first, then attaches the magnifier if it has no parent and
        // detaches it if it has one.
        addMenuButton(R.id.main_menu_magnifier).setOnClickListener(v -> {
            MenuAnimator.arrangeMenuButtons(this, menuButtons);
            if (magnifierView.getParent() == null) {
                magnifierView.attach();
            } else {
                magnifierView.detach();
            }
        });
        // menuOpen follows the drawer's state by hand, so it must be changed whenever the drawer
        // opens or closes.
        menuView.open();
        menuOpen = true;

        // 推送：百度（连接后取设备标识）与 OPPO（注册号存入 oppo_push）
        TH.init(this, "YOUR_TECHAIN_APP_KEY", "YOUR_TECHAIN_SEC_KEY", 100028, 100019);
        // Any message posted to this handler, whatever its what value, starts a device-id request
        // answered in DeviceIdCallback. onDestroy clears the field so nothing reaches a destroyed
        // activity.
        BaseApplication.mainHandler = new Handler(Looper.getMainLooper(), msg -> {
            TH.tinvoke(100019, "getDeviceId", new DeviceIdCallback(this));
            return true;
        });
        HeytapPushManager.init(this, false);
        HeytapPushManager.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new OppoPushCallback(this));

        // The page starts loading before the lock screen opens, so the lock screen appears on top
        // of it.
        loadPage(getIntent());
        // 已开启手势密码：先解锁
        if (getSharedPreferences(SpHelper.PREF_NAME, MODE_PRIVATE).getBoolean("isopenpwd", false)
                && GestureUtils.loadPassword(this).length > 0) {
            startActivity(new Intent(this, LoginLockActivity.class));
        }
    }

    /**
     * Adds the button to the FloatingDraftButton group so it expands and collapses with it, and
     * returns it so the caller can attach a listener.
     */
    public final FloatingActionButton addMenuButton(int id) {
        FloatingActionButton button = findViewById(id);
        menuButtons.addButton(button);
        return button;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest intent when an existing instance is
        // reused.
        setIntent(intent);
        loadPage(intent);
    }

    /** 推送打开的链接（extra bundle 的 url），否则首页 */
    public final void loadPage(Intent intent) {
        // Example: a "bundle" extra with url set loads that link, and a missing bundle or url
        // loads indexUrl.
        Bundle bundle = intent.getBundleExtra("bundle");
        String url = bundle != null ? bundle.getString("url") : null;
        webView.loadUrl(url != null ? url : indexUrl);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.mainHandler = null;
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes back in the page history only on a sub-page that has history. Otherwise it
            // asks before exiting, and returning true stops the key from closing the activity
            // directly.
            if (isSubPage && webView.canGoBack()) {
                webView.goBack();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setContentText("确定退出应用吗？")
                        .setConfirmText("确定").setCancelText("取消")
                        .setConfirmClickListener(new ExitClickListener(this)).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled before any result or data check. The static isDelFace flag picks deletion or
        // registration and is reset first, so the next run registers unless it is set again.
        if (requestCode == 1003) {
            // 活体检测：删除人脸或注册人脸
            if (JavascriptInterfaceImpl.isDelFace) {
                JavascriptInterfaceImpl.isDelFace = false;
                if (resultCode == RESULT_OK) {
                    jsInterface.deletePhoto();
                }
            } else {
                jsInterface.doReg(resultCode == RESULT_OK ? "success" : "fail");
            }
            return;
        }
        if (requestCode == 1002) {
            jsInterface.getMotoHeadPhoto(resultCode == RESULT_OK ? "success" : "fail");
            return;
        }
        // The PIN codes are handled even when data is null, which is why password is read
        // null-safely.
        if (requestCode == 1005 || requestCode == 1006 || requestCode == 1007) {
            // PIN：设置后重新签名；输入后签名；关闭或修改完成则取消网页的加载
            String password = data == null ? null : data.getStringExtra("password");
            // Example: 1006 with a non-empty password signs with it, while 1006 with an empty
            // password, or 1005 without RESULT_OK, goes to getPassword. 1005 with RESULT_OK signs
            // again with the stored cfcaJson.
            if (requestCode == 1005 && resultCode == RESULT_OK) {
                jsInterface.javaScriptInterfaceImplCFCA.signMessageWithBusinessMessage(jsInterface.javaScriptInterfaceImplCFCA.cfcaJson);
            } else if (requestCode == 1006 && password != null && !password.isEmpty()) {
                jsInterface.setSignMethod(password, data.getStringExtra("random"));
            } else {
                jsInterface.getPassword();
            }
            return;
        }
        // && binds tighter than ||, so this returns for any result that is not RESULT_OK, or for
        // null data on codes other than 3 and 4. Codes 3 and 4 read the saved files instead of
        // data, so 3 with RESULT_OK and null data still continues.
        if (resultCode != RESULT_OK || data == null && requestCode != 3 && requestCode != 4) {
            return;
        }
        switch (requestCode) {
            case 0:
                // 蓝牙 Key（SigActivity）：签名、证书、加密的结果由网页轮询 getSign / getDn / getEncryptRes
                if (!data.getBooleanExtra("UlanSignature.SigActivity.SUCCESS", false)) {
                    // SigActivity 出错即关闭：它报的错（如 PIN 错误）在这里显示，网页仍得到 "0"（无结果）
                    showError(data.getStringExtra("UlanSignature.SigActivity.SignatureResult"));
                    break;
                }
                String result = data.getStringExtra("UlanSignature.SigActivity.SignatureResult");
                // A missing action reads as -1, matches no branch, and the result is dropped.
                int action = data.getIntExtra("UlanSignature.SigActivity.Action", -1);
                if (action == SigActivity.ACTION_SIGN_MANUAL) {
                    jsInterface.signResult = result;
                } else if (action == SigActivity.ACTION_FETCH_CERT) {
                    jsInterface.javascriptfaceBluetooth.dnResult = result;
                } else if (action == SigActivity.ACTION_ENCRYPT_ENVELOPE) {
                    jsInterface.javascriptfaceBluetooth.encryptResult = result;
                }
                break;
            case 3:
                // The single camera path is wrapped in a one-element list so it goes through the
                // same method as album picks (1100).
                jsInterface.openPhotoAlbumResult(Collections.singletonList(cameraSavePath.getPath()));
                break;
            case 4:
                new PhotoPickCallback(this).onResult(Collections.singletonList(cameraSavePath2));
                break;
            case 6:
                checkInvoiceByQr(data.getStringExtra("result"));
                break;
            case 901:
                // Both OCR results read the photo from PhotoFileUtil's save file, not from data.
                recognizeIdCard(data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE));
                break;
            case 902:
                BankCardRecognizer.recognizeBankCard(this, PhotoFileUtil.getSaveFile(getApplication()).getAbsolutePath(),
                        new BankCardCallback(this));
                break;
            case 903:
                // A failed encoding sends an empty string to the page.
                sendToPage("setTypjCameraResult", photoFileBase64());
                break;
            case 1100:
                jsInterface.openPhotoAlbumResult(com.zhihu.matisse.Matisse.obtainPathResult(data));
                break;
            case 1102:
                jsInterface.openDocumentResult();
                break;
            case 10002:
                // Only the first recognition result is passed on.
                ArrayList<String> results = data.getStringArrayListExtra("results");
                if (results != null && !results.isEmpty()) {
                    jsInterface.setYysbResult(results.get(0));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any refused permission ends the request silently. An empty grantResults array passes
        // this check.
        for (int result : grantResults) {
            if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Each code runs again the action the page asked for now that permission is held. These
        // codes are a separate space from the activity-result codes, even where numbers repeat,
        // such as 3 and 1100.
        switch (requestCode) {
            case 1:
                jsInterface.scanQrcodeChild();
                break;
            case 2:
                jsInterface.javaScriptInterfaceImplCarera.getPAndQChild();
                break;
            case 3:
                jsInterface.javaScriptInterfaceImplCarera.openCameraChild();
                break;
            case 617:
                jsInterface.openCameraQRcodeChild();
                break;
            case 801:
                jsInterface.toSfzCamera(getSfzType());
                break;
            case 802:
                jsInterface.toYhkCamera();
                break;
            case 803:
                jsInterface.toTypjCamera();
                break;
            case 1001:
                jsInterface.getPhoto();
                break;
            case 1008:
                jsInterface.openFile();
                break;
            case 1100:
                jsInterface.javaScriptInterfaceImplCarera.openPhotoAlbumChild();
                break;
            case 1101:
                jsInterface.javaScriptInterfaceImplCarera.openDocumentChild();
                break;
            case 1111:
                jsInterface.setDoBiometricsResult();
                break;
            case 10003:
                jsInterface.Yysb();
                break;
            case 11111:
                jsInterface.javaScriptInterfaceImplCFCA.getCFCA(jsInterface.javaScriptInterfaceImplCFCA.cfcaJson);
                break;
        }
    }

    /** 扫码查验发票：先取菜单找报销模块的查验地址，再提交二维码的各项 */
    public final void checkInvoiceByQr(String qrCode) {
        // Example: "a,b,c" becomes the JSON array ["a","b","c"], which JsonResponseCallback keeps
        // for use after the menu request.
        JSONArray menuArray = new JSONArray(Arrays.asList(qrCode.split(",")));
        e.p.a.c.b_2 params = new e.p.a.c.b_2();
        String userId = getUser(this).getUserId();
        // A missing user id is sent as an empty string.
        params.a("userId", userId != null ? userId : "");
        e.p.a.g_2.a(this, BaseApplication.serverUrl + "/appWeb2/getMenuList", params,
                new JsonResponseCallback(this, menuArray));
    }

    public void checkInvoice(String url, String userId, String userName, String menuJson) {
        // A null userName is sent as an empty string. userId and menuJson go in as given.
        FormBody body = new FormBody.Builder().add("userId", userId).add("userName", userName != null ? userName : "")
                .add("jsonStr", menuJson).build();
        // Asynchronous: the answer arrives in HttpResponseCallback with the userId.
        HttpClientHolder.getClient().newCall(new Request.Builder().url(url).post(body).build())
                .enqueue(new HttpResponseCallback(this, userId));
    }

    public final void recognizeIdCard(String contentType) {
        IDCardParams params = new IDCardParams();
        params.setImageFile(PhotoFileUtil.getSaveFile(getApplication()));
        // Any content type other than the back side, null included, is recognised as the front.
        params.setIdCardSide(CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)
                ? IDCardParams.ID_CARD_SIDE_BACK : IDCardParams.ID_CARD_SIDE_FRONT);
        OCR.getInstance(this).recognizeIDCard(params, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // String.valueOf turns a null result into "null".
                sendToPage("setSfzCameraResult", String.valueOf(result));
            }

            @Override
            public void onError(OCRError error) {
                showError(error.getMessage());
            }
        });
    }

    public final String photoFileBase64() {
        try {
            // Any failure returns an empty string instead of throwing.
            return PhotoFileUtil.toBase64(PhotoFileUtil.getSaveFile(getApplication()).getAbsolutePath());
        } catch (Exception e) {
            return "";
        }
    }

    /** 调用网页的 fn('value') */
    public final void sendToPage(String fn, String value) {
        // Backslashes are escaped before quotes, because the reverse order would double the
        // backslash added for each quote. Example: it's becomes it\'s. value must not be null.
        webView.evaluateJavascript("javascript:" + fn + "('" + value.replace("\\", "\\\\").replace("'", "\\'") + "')", null);
    }

    /** 拍照（getPAndQ）的结果给网页：图片地址与 Base64 */
    public void handlePhotoResult(String path) {
        // photoBase64 must be set through setPhotoBase64 beforehand, or the page receives the text
        // null.
        webView.evaluateJavascript("javascript:setPAndQResult('" + path + "','" + photoBase64 + "')", null);
    }

    public void showError(String msg) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setContentText(msg).setConfirmText("确定").show();
    }

    /**
     * Returns a one-element collection. Any orientation that is not landscape gives "portrait".
     */
    public Collection<?> getScreenDirections() {
        return Collections.singletonList(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
    }

    /** 刷新当前页面 */
    public void refresh() {
        webView.reload();
    }

    /**
     * getJsInterface and getUserInfoStore return the same jsInterface object.
     */
    public static JavascriptInterfaceImpl getJsInterface(MainAty activity) {
        return activity.jsInterface;
    }

    public static JavascriptInterfaceImpl getUserInfoStore(MainAty activity) {
        return activity.jsInterface;
    }

    public static SweetAlertDialog getLoadingDialog(MainAty activity) {
        return activity.loadingDialog;
    }

    public static ImageView getMenuToggleImage(MainAty activity) {
        return activity.menuToggle;
    }

    public static SlidingDrawer getMenuView(MainAty activity) {
        return activity.menuView;
    }

    public static boolean isMenuOpen(MainAty activity) {
        return activity.menuOpen;
    }

    public static void setMenuOpen(MainAty activity, boolean open) {
        activity.menuOpen = open;
    }

    public static FloatingDraftButton getMenuButtons(MainAty activity) {
        return activity.menuButtons;
    }

    /**
     * getCurrentPanel and getPanelSettings both return the same WebView.
     */
    public static WebView getCurrentPanel(MainAty activity) {
        return activity.webView;
    }

    public static WebView getPanelSettings(MainAty activity) {
        return activity.webView;
    }

    public static MainAty getPanelController(MainAty activity) {
        return activity;
    }

    public static void setTechainInfo(String info) {
        techainInfo = info;
    }

    public static void setDeviceIdObtained(MainAty activity, boolean obtained) {
        activity.deviceIdObtained = obtained;
    }

    public static void setBankCardText(MainAty activity, String text) {
        activity.bankCardText = text;
    }

    public static void setPhotoBase64(MainAty activity, String base64) {
        activity.photoBase64 = base64;
    }

    public static void setReimbursementUrl(MainAty activity, String url) {
        activity.reimbursementUrl = url;
    }

    public static String getReimbursementUrl(MainAty activity) {
        return activity.reimbursementUrl;
    }

    /** 登录用户（网页保存的 userinfo） */
    public static UserInfoSSS getUser(MainAty activity) {
        // With no saved data Gson reads "" as null, so the method falls back to an empty
        // UserInfoSSS and never returns null.
        UserInfoSSS user = new Gson().fromJson(activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("data", ""), UserInfoSSS.class);
        return user != null ? user : new UserInfoSSS();
    }

    /**
     * Every show* helper shows the same error dialog. Only showRequestFailure moves to the UI
     * thread, so it is the one that may be called from a background thread.
     */
    public static void showModuleDisabled(MainAty activity, String msg) {
        activity.showError(msg);
    }

    public static void showJsonError(MainAty activity, String msg) {
        activity.showError(msg);
    }

    public static void showNetworkError(MainAty activity, String msg) {
        activity.showError(msg);
    }

    public static void showStatusMissing(MainAty activity, String msg) {
        activity.showError(msg);
    }

    public static void showParseFailure(MainAty activity, String msg) {
        activity.showError(msg);
    }

    public static void showEmptyResponse(MainAty activity, String msg) {
        activity.showError(msg);
    }

    public static void showRequestFailure(MainAty activity, String msg) {
        activity.runOnUiThread(() -> activity.showError(msg));
    }
}
