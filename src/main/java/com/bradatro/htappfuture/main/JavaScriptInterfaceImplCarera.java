/*
 * Bridges a WebView page to native features: camera and album picking, a file chooser, SweetAlert
 * dialogs, push tag and alias registration, and a fingerprint prompt. The hosting activity and
 * WebView given to the constructor are held for the object's lifetime, and every feature launches
 * through them. Pickers start activities under fixed request codes (3, 4, 1100, 1102) and
 * permission requests under 3, 1100 and 1101, so the results land in the activity's own handlers
 * rather than here. Results come back as JavaScript posted to the WebView through the shared url
 * field. The alias flows chain two calls: setAlias or deleteAlias first fetches an auth token,
 * then initHttpSet_alias or initHttpDelete_alias sends the request using the authToken field.
 */
package com.bradatro.htappfuture.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Pair;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.techain.ac.TH;
import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.entity.BiometricsEntity;
import com.bradatro.htappfuture.entity.SetTagsBean;
import com.bradatro.htappfuture.entity.UploadMenu;
import com.bradatro.htappfuture.test.FolderAty;

import app.callback.Marker;
import app.callback2.BrandSettingsClickListener;
import app.callback2.CleanTagsCallback;
import app.callback2.TextDialogDismissListener;
import app.callback2.WarningDialogDismissListener;
import app.callback2.ErrorDialogDismissListener;
import app.callback2.ImageCompressTask;
import app.callback2.OppoAuthCallback;
import app.callback2.OppoBeanCallback;
import app.callback2.OppoBeanToastCallback;
import app.callback2.PhotoOptionListener;
import app.callback2.ConfirmScriptClickListener;
import app.callback2.CancelScriptClickListener;
import app.callback2.TagCallback;
import app.fingerprint.FingerprintDialog;
import app.push.TagAliasHelper;
import app.ui.layout.ImageLoaderAdapter;
import app.ui.layout.Logger2;
import app.ui.layout.SignUtil;

import com.zhihu.matisse.SelectionCreator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import e.p.a.g_2;
import e.p.a.n_2;

import java.io.File;
import java.security.KeyStore;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Implements the Marker interface; the callback objects created throughout receive this instance,
 * which is why most state here is held in public fields instead of being passed as arguments.
 */
public class JavaScriptInterfaceImplCarera implements Marker {
    public WebView mWebView;
    public Activity mActivity;
    /**
     * Logging tag taken from the class's simple name.
     */
    public final String TAG = JavaScriptInterfaceImplCarera.class.getSimpleName();
    /**
     * Shared by runCallbackMethod and openDocumentResult; the lambdas they post read this field
     * when they run, not when they are posted, so they use whatever value was assigned last by
     * then.
     */
    public String url;
    /**
     * Photo target for the request-code-3 camera flow; the path is also copied onto MainAty when
     * that is the host.
     */
    public File cameraSavePath;
    /**
     * Photo target for the request-code-4 camera flow in getPAndQChild, kept apart from
     * cameraSavePath so the two flows never overwrite each other's file.
     */
    public File cameraSavePath2;
    /**
     * Set by doBiometrics from the page's JSON; runCallbackMethod and the fingerprint dialog both
     * read it, so doBiometrics must run before either.
     */
    public BiometricsEntity biometricsEntity;
    /**
     * Alias under which initKey stores the AES key and initCipher looks it up again; the two must
     * agree.
     */
    public static final String DEFAULT_KEY_NAME = "default_key";
    public Uri uri;
    public Uri uri2;
    /**
     * Set to true only by openPhotoAlbum; openCamera and openPhotoAlbum2 set it to false before
     * starting their own flows.
     */
    public boolean isFirstOpenPhotoAlbum = true;
    /**
     * Progress dialog created by openPhotoAlbumResult while images are compressed; kept in a field
     * so that code holding this instance can reach it afterwards.
     */
    public SweetAlertDialog loadDialog;
    /**
     * Same layout that Date.toString produces, for example "Mon Jan 06 12:00:00 GMT+08:00 2025",
     * so initHttpAuthToken can parse that text back into a Date.
     */
    public String DATE_FORMAT = "EEE MMM dd HH:mm:ss z yyyy";
    /**
     * 有关指纹采集仪
     */
    public KeyStore keyStore;
    /**
     * oppo相关
     */
    public String authToken = "";
    /**
     * Static, so every instance shares one counter; each set or delete increments it before use,
     * which means the first call sends 2.
     */
    public static int sequence = 1;

    /**
     * Stores the activity and WebView; every other method uses these two references and nothing
     * else is initialised here.
     */
    public JavaScriptInterfaceImplCarera(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // Recorded before the permission check, so the flag is already false even if the method
        // returns after only requesting permissions.
        isFirstOpenPhotoAlbum = false;
        // All three of storage write, storage read and camera must already be granted; if any is
        // missing, the whole set is requested again.
        if((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)&& (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)&& (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)){
            openCameraChild();
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Only requests permissions and returns; the camera opens from whatever handles
                // request code 3 once the user answers.
                mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 3);
            }else {
                // Below API 23 permissions are granted at install time, so the camera opens
                // directly.
                openCameraChild();
            }
        }
    }
    public void openCameraChild() {
        // The millisecond timestamp gives each capture a fresh file name in the external storage
        // root, so an earlier photo is not overwritten.
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        // Copying the path onto MainAty lets that activity find the file when the capture result
        // comes back.
        if (mActivity instanceof MainAty) {
            ((MainAty) mActivity).cameraSavePath = cameraSavePath;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 如果在Android7.0以上,使用FileProvider获取Uri
            uri = FileProvider.getUriForFile(mActivity,
                    "com.bradatro.htappfuture.fileprovider", cameraSavePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        // With EXTRA_OUTPUT set, the camera writes the full-size image to the Uri instead of
        // returning a thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        // Request code 3 is also the code openCamera uses for its permission request; the two
        // arrive through different callbacks.
        mActivity.startActivityForResult(intent, 3);
    }

    /**
     * 打开相册
     */
    public void openPhotoAlbum() {
        // The only entry point that sets the flag to true, which marks this album opening apart
        // from openPhotoAlbum2's.
        isFirstOpenPhotoAlbum = true;
        // Also requires the camera permission, because the picker built in openPhotoAlbumChild
        // offers an in-picker capture button.
        if((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)&& (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)&& (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)){
            openPhotoAlbumChild();
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Request code 1100 is reused as the picker's activity-result code in
                // openPhotoAlbumChild.
                mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1100);
            }else{
                openPhotoAlbumChild();
            }
        }
    }
    public void openPhotoAlbumChild(){
        // Builds a Matisse image-only picker; each setter configures the same SelectionCreator
        // before forResult launches it.
        SelectionCreator selection = com.zhihu.matisse.Matisse.from(mActivity)
                .choose(com.zhihu.matisse.MimeType.ofImage());
        // Countable mode numbers the selected images in the order they are picked.
        selection.countable(true);
        // Enables capture from inside the picker; the strategy below stores those photos through
        // the same FileProvider authority used by the camera flows.
        selection.capture(true);
        selection.captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.bradatro.htappfuture.fileprovider"));
        // At most 9 images can be chosen in one pass.
        selection.maxSelectable(9);
        selection.restrictOrientation(1);
        selection.thumbnailScale(0.85f);
        // 主题样式
        selection.theme(R.style.AlbumTheme);
        selection.imageEngine(new ImageLoaderAdapter());
        // Launches the picker; the chosen paths come back to the activity under request code 1100.
        selection.forResult(1100);
    }
    /**
     * 打开相册
     */
    public void openPhotoAlbum2() {
        // Unlike openPhotoAlbum, this variant clears the flag and checks only the two storage
        // permissions, not the camera.
        isFirstOpenPhotoAlbum = false;
        if((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)&& (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)){
            openPhotoAlbumChild();
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1100);
            }else{
                openPhotoAlbumChild();
            }
        }
    }
    /**
     * Builds a signed request for an auth token and hands the pending action ("set" or "delete")
     * and alias to OppoAuthCallback so the work can continue once the token arrives.
     */
    public void initHttpAuthToken(final String action, final String extra) {
        Date gmt8Time = getGMT8Time();
        // Round-trips the Date through its text form; Date.toString has no milliseconds, so the
        // parsed time always ends in 000, e.g. 12:00:00.789 becomes ...000.
        String stringDate = gmt8Time.toString();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        ParsePosition pos = new ParsePosition(0);
        // Parsing with Locale.US matches the English day and month names Date.toString always
        // writes, whatever the device language is.
        long time = dateFormat.parse(stringDate, pos).getTime();
        // The signature covers the app key, the millisecond timestamp and the secret joined as one
        // string, so the timestamp header must be the very same value.
        String sign = SignUtil.sign(
                "YOUR_OPPO_APP_KEY" + time + "YOUR_OPPO_MASTER_SECRET");
        // The app key, sign and timestamp values are given to b_2 through its a method under these
        // header names, then passed with the auth URL.
        e.p.a.c.b_2 headers = new e.p.a.c.b_2();
        headers.a("app_key", "YOUR_OPPO_APP_KEY");
        headers.a("sign", sign);
        headers.a("timestamp", String.valueOf(time));
        g_2.a(mActivity,BaseApplication.oppoAuthUrl + "/server/v1/auth",headers,
                new OppoAuthCallback(JavaScriptInterfaceImplCarera.this,action,extra));
    }

    // 别名设置
    public void setAlias(String json) {
        Logger2.log(TAG,"data   == "+json);
        Gson parser = new Gson();
        SetTagsBean tags = null;
        StringBuffer sb = new StringBuffer();
        try {
            // If the JSON fails to parse, the error is only printed; tags stays null and the next
            // block then fails and is caught as well, so nothing is sent.
            tags = parser.fromJson(json, SetTagsBean.class);
            // The alias is schoolid and rybh joined by an underscore, e.g. schoolid "S1" and rybh
            // "42" give "S1_42".
            sb.append(tags.getSchoolid() + "_" + tags.getRybh());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A HashSet drops duplicates, so if yhlx equals schoolid the set holds two tags, not
            // three.
            Set<String> sets = new HashSet<>();
            //添加tag
            sets.add(tags.getSchoolid());
            // yhlx is added only when it is neither null nor empty; schoolid and rybh are always
            // added.
            if (tags.getYhlx() != null && !"".equals(tags.getYhlx())) {
                sets.add(tags.getYhlx());
            }
            sets.add(tags.getRybh());
            TagAliasHelper.TagAliasEntry entry = new TagAliasHelper.TagAliasEntry();
            // 设置
            entry.action = TagAliasHelper.ACTION_SET;
            sequence++;
            entry.tags = sets;
            entry.enabled = true;
            entry.alias = tags.getSchoolid() + "_" + tags.getRybh();
            TagAliasHelper.getInstance().handleAction(mActivity.getApplicationContext(), sequence, entry);
            // The same alias string is passed on as the extra value for the token request that
            // follows.
            initHttpAuthToken("set", sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 别名删除
    public void deleteAlias(String json) {
        Gson parser = new Gson();
        // Parsed outside the try, so malformed JSON throws out of this method instead of being
        // printed.
        SetTagsBean tags = parser.fromJson(json, SetTagsBean.class);
        StringBuffer sb = new StringBuffer();
        // A null schoolid is turned into the text "null" by concatenation, e.g. "null_42".
        sb.append(tags.getSchoolid() + "_" + tags.getRybh());
        try {
            Set<String> sets = new HashSet<>();
            //添加tag
            if (tags.getSchoolid() != null) {
                sets.add(tags.getSchoolid());
                if (tags.getYhlx() != null
                        && !"".equals(tags.getYhlx())) {
                    sets.add(tags.getYhlx());
                }
                sets.add(tags.getRybh());
            }
            TagAliasHelper.TagAliasEntry entry = new TagAliasHelper.TagAliasEntry();
            // 清除
            entry.action = TagAliasHelper.ACTION_DELETE;
            sequence++;
            entry.tags = sets;
            entry.enabled = true;
            entry.alias = tags.getSchoolid() + "_" + tags.getRybh();
            TagAliasHelper.getInstance().handleAction(mActivity.getApplicationContext(), sequence, entry);
            initHttpAuthToken("delete", sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**  此方法为设置百度推送tag标签
     */
    public void setBDPushTag(String json,final String tagMethod) {
        Logger2.log(TAG, "data   == " + json);
        String[] tags = new String[1];
        StringBuffer sb = new StringBuffer();
        Gson parser = new Gson();
        // On a parse failure the error is only printed and the tag stays the empty buffer's text.
        try {
            SetTagsBean bean = parser.fromJson(json, SetTagsBean.class);
            sb.append(bean.getSchoolid() + "_" + bean.getRybh());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tags[0] = sb + "";
        TH.tinvoke(100019, tagMethod,new TagCallback(JavaScriptInterfaceImplCarera.this, tagMethod),
                new Class[]{tags.getClass()}, new Object[]{tags});
    }

    /**  此方法为清除百度推送tag标签
     */
    public void cleanBDTag(){
        TH.tinvoke(100019, "cleanTags",new CleanTagsCallback(JavaScriptInterfaceImplCarera.this));
    }

    /**     封装百度推送  判断推送是否启动状态
     */
    public String getBDPushStatus() {
        String status ;
        Pair result= TH.tinvokeSync(100019, "isPushEnabled");
        // first holds an integer error code; only when it is 0 is second read as the boolean
        // enabled state.
        int errorCode = (Integer) result.first;
        if( errorCode != 0){
            // A nonzero code such as 3 produces the failure text ending in 3, and the enabled
            // state is never read.
            status = "获取Push状态失败，错误码为："+ errorCode ;
            Logger2.log("获取Push状态失败，错误码为：", errorCode + "");
        }else{
            boolean enable = (Boolean) result.second;
            status = "获取Push状态："+ enable ;
            Logger2.log("获取Push状态：", enable + "");
        }
        return status;
    }

    /**  打开文件选择
     * @Return: void
     */
    public void openDocument() {
        // Opening the file chooser needs only the two storage permissions; the request uses code
        // 1101.
        if((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)&& (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)){
            openDocumentChild();
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1101);
            }else {
                openDocumentChild();
            }
        }

    }

    /**
     * Launches FolderAty under request code 1102, which differs from the permission code 1101 so
     * the two can be told apart.
     */
    public void openDocumentChild(){
        Intent intent = new Intent();
        intent.setClass(mActivity, FolderAty.class);
        mActivity.startActivityForResult(intent, 1102);
    }

    /**  显示弹出框
     * @Param: [json]
     * @Return: void
     */
    public void callSweetalert(String json) {
        JSONObject map = JSON.parseObject(json);
        String kind = map.getString("m");
        // BaseApplication holds one shared loading dialog, so a loading dialog opened on one page
        // can be closed from another.
        Dialog dialog = BaseApplication.getLoadingDialog();
        if ("load".equals(kind)) {
            // A second "load" while one is already showing is ignored, so loaders never stack.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            sweetAlertDialog.setTitleText(map.getString("msg"));
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            // Stored so that "close" and the message kinds can find and dismiss it later.
            BaseApplication.setLoadingDialog(sweetAlertDialog);
        } else if ("showText".equals(kind)) {
            // Message kinds dismiss the loader but keep the stored reference; a later "load" then
            // sees a dialog that is no longer showing and creates a new one.
            if (dialog != null) {
                dialog.dismiss();
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.setContentText(map.getString("msg"));
            sweetAlertDialog.setConfirmText("确定");
            sweetAlertDialog.setConfirmClickListener(new TextDialogDismissListener(JavaScriptInterfaceImplCarera.this));
            sweetAlertDialog.show();
        } else if ("warning".equals(kind)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setContentText(map.getString("msg"));
            sweetAlertDialog.setConfirmText("确定");
            sweetAlertDialog.setConfirmClickListener(new WarningDialogDismissListener(JavaScriptInterfaceImplCarera.this));
            sweetAlertDialog.show();
        } else if ("error".equals(kind)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setContentText(map.getString("msg"));
            sweetAlertDialog.setConfirmText("确定");
            sweetAlertDialog.setConfirmClickListener(new ErrorDialogDismissListener(JavaScriptInterfaceImplCarera.this));
            sweetAlertDialog.show();
        } else if ("confirm".equals(kind)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setContentText(map.getString("msg"));
            sweetAlertDialog.setConfirmText("确定");
            sweetAlertDialog.setCancelText("取消");
            // mcbconfirm and mcbcancel carry the names of page functions, passed to the click
            // listeners for the matching button.
            String confirmCallback = map.getString("mcbconfirm");
            String cancelCallback = map.getString("mcbcancel");
            //点击确定
            sweetAlertDialog.setConfirmClickListener(new ConfirmScriptClickListener(JavaScriptInterfaceImplCarera.this, confirmCallback));
            //点击取消
            sweetAlertDialog.setCancelClickListener(new CancelScriptClickListener(JavaScriptInterfaceImplCarera.this, cancelCallback));
            sweetAlertDialog.show();
        } else if ("close".equals(kind)) {
            // Clears the stored reference before dismissing, so a following "load" will not find a
            // stale dialog.
            Dialog sweetAlertDialog = BaseApplication.getLoadingDialog();
            BaseApplication.setLoadingDialog(null);
            if (sweetAlertDialog != null) {
                sweetAlertDialog.dismiss();
            }
        }
    }

    /**
     * Only methods with this annotation can be called by page script on API 17 and later; in this
     * class it is the only one.
     */
    @JavascriptInterface
    public void showToast(String toast,int duration){
        // Duration 1 gives a short toast; any other value, including 0, gives a long one.
        if(duration == 1 ){
            Toast.makeText(mActivity,toast,Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(mActivity,toast,Toast.LENGTH_LONG).show();
        }

    }
    /**   其他方法
     * @Param: []
     * @Return: void
     */
    public void runCallbackMethod(){
        // Builds a no-argument call from the callback name in biometricsEntity, e.g. "onDone"
        // becomes "javascript:onDone()".
        url = "javascript:" + biometricsEntity.getCallbackMethod() + "()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Posting puts the call on the WebView's thread; from API 19 on evaluateJavascript
            // runs it and its result is ignored, while older versions go through loadUrl.
            mWebView.post(() -> mWebView.evaluateJavascript(url, value -> {
            }));
        } else {
            mWebView.post(() -> mWebView.loadUrl(url));
        }
    }

    /**
     * 显示加载框并异步处理选中的图片
     */
    public void openPhotoAlbumResult(List<String> imageLists) {
        // The progress dialog is shown before compression begins, so it is already on screen while
        // the work runs.
        loadDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        loadDialog.setTitleVisibility(View.GONE);
        loadDialog.setContentText("请稍候...").show();
        compressImages(imageLists);
    }

    /**
     * Android回调JS 传递附件
     * 回调方法getPhotoAlbum()
     */
    public void openDocumentResult() {
        // Calls getPhotoAlbum with the fixed type "attachments" and the escaped attachments JSON;
        // a null attachmentsJson is sent as the text "null".
        url = "javascript:getPhotoAlbum('" + "attachments" + "','"
                + escapeJsString(String.valueOf(BaseApplication.attachmentsJson)) + "')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.post(() -> mWebView.evaluateJavascript(url, value -> {
            }));
        } else {
            mWebView.post(() -> mWebView.loadUrl(url));
        }

    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Copies the date and time fields from one GMT+8 calendar into another; the result is in
     * effect the current instant, and null only if that throws.
     */
    public Date getGMT8Time(){
        Date date = null;
        try {
            Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINESE);
            // Milliseconds are not copied, so current keeps the value it was created with.
            Calendar current = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            current.set(Calendar.YEAR, ca.get(Calendar.YEAR));
            current.set(Calendar.MONTH, ca.get(Calendar.MONTH));
            current.set(Calendar.DAY_OF_MONTH, ca.get(Calendar.DAY_OF_MONTH));
            current.set(Calendar.HOUR_OF_DAY, ca.get(Calendar.HOUR_OF_DAY));
            current.set(Calendar.MINUTE, ca.get(Calendar.MINUTE));
            current.set(Calendar.SECOND, ca.get(Calendar.SECOND));
            // A Date holds only an instant; its toString shows that instant in the device's
            // default zone, whatever zone the calendar used.
            date = current.getTime();
        } catch (Exception e) {
            System.out.println("获取GMT8时间getGMT8Time()error!");
            e.printStackTrace();
        }
        return date;
    }
    /**  异步处理图片
     * @Param: [fileLists]
     * @Return: void
     */
    @SuppressLint("StaticFieldLeak")
    public void compressImages(final List<String> fileLists) {
        // Both lists start empty and are handed to ImageCompressTask together with the picked
        // paths; the class keeps no other reference to them.
        List<String> encodedImages = new ArrayList<>();
        final List<File> compressedFiles = new ArrayList<>();
        // An empty varargs array is passed because the task gets its input through its
        // constructor.
        new ImageCompressTask(JavaScriptInterfaceImplCarera.this, fileLists,
                compressedFiles, encodedImages).execute(new String[0]);
    }

/**
 * 相机拍照
 */
    public void getPAndQChild() {
        // 创建File对象，用于保存拍照后的图片
        cameraSavePath2 = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        // Mirrors the path onto MainAty the same way openCameraChild does, but into the separate
        // cameraSavePath2 field.
        if (mActivity instanceof MainAty) {
            ((MainAty) mActivity).cameraSavePath2 = cameraSavePath2;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断手机系统版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 如果在Android7.0以上,使用FileProvider获取Uri
            uri2 = FileProvider.getUriForFile(mActivity,
                    "com.bradatro.htappfuture.fileprovider",
                    cameraSavePath2);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // 否则使用Uri.fromFile(file)方法获取Uri
            uri2 = Uri.fromFile(cameraSavePath2);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
        // Request code 4 keeps this capture apart from the code-3 camera flow; unlike openCamera,
        // no permissions are checked here.
        mActivity.startActivityForResult(intent, 4);
    }

    /**
     * 指纹采集仪
     */
    public void doBiometrics(String json) {
        // The entity is parsed first, so biometricsEntity is set even when the device turns out to
        // have no fingerprint support.
        try {
            Gson parser = new Gson();
            biometricsEntity = parser.fromJson(json, BiometricsEntity.class);
        // Below API 23 no fingerprint API exists, so only a toast is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showToast("您的系统版本过低，不支持指纹功能", 1);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            boolean iszhiwen = isZhiwen();
            if (iszhiwen) {
                // initKey must come before initCipher, since initCipher reads the keyStore field
                // that initKey assigns.
                initKey();
                initCipher();
            }
        } else {
            boolean iszhiwen = isZhiwen();
            if (iszhiwen) {
                initKey();
                initCipher();
            }
        }
        }catch (Exception e){
            // Catches the RuntimeExceptions that initKey and initCipher throw, so a keystore
            // failure is only printed.
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isZhiwen() {
        // Checks run in a fixed order: hardware, then a secure lock screen, then enrolled
        // fingerprints; only the first failure is reported.
        boolean result = true;
        KeyguardManager keyguardManager = mActivity.getSystemService(KeyguardManager.class);
        FingerprintManager fingerprintManager = mActivity.getSystemService(FingerprintManager.class);
        if (!fingerprintManager.isHardwareDetected()) {
            showToast("您的手机不支持指纹功能", 1);
            result = false;
        } else if (!keyguardManager.isKeyguardSecure()) {
            result = false;
            // A secure lock screen is required before Android lets a user enroll fingerprints, so
            // this case is reported before the enrollment check.
            dialog("您还未设置锁屏，请先设置锁屏并添加一个指纹");
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            result = false;
            dialog("您至少需要在系统设置中添加一个指纹");
        }
        return result;
    }

    /**
     * Guidance dialog for the two setup failures; the confirm button gets a
     * BrandSettingsClickListener bound to this instance.
     */
    public void dialog(String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("指纹录入");
        dialog.setContentText(message)
                .setCancelText("取消").setConfirmText("好的，我去录入指纹")
                .setConfirmClickListener(new BrandSettingsClickListener(JavaScriptInterfaceImplCarera.this)).show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initKey() {
        try {
            // Loading the AndroidKeyStore with a null parameter is the standard way to open it;
            // keys stay inside the platform keystore.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
            // Generating under the same alias replaces any earlier key, so every doBiometrics call
            // creates a new AES key.
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build();
            keyGenerator.init(keyGenParameterSpec);
            keyGenerator.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initCipher() {
        try {
            // Reads back the key initKey just stored under DEFAULT_KEY_NAME; the cipher
            // transformation must name the same CBC mode and PKCS7 padding the key was limited to.
            SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_NAME, null);
            Cipher cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Encrypt mode lets the keystore pick the IV, so none is supplied here.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            showFingerPrintDialog(cipher);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 指纹录入弹出提示框
     */
    private void showFingerPrintDialog(Cipher cipher) {
        // The cipher and biometricsEntity are handed to FingerprintDialog, which is shown with the
        // framework FragmentManager under the tag "fingerprint".
        FingerprintDialog dialog = new FingerprintDialog();
        dialog.setCipher(cipher);
        dialog.setBiometricsEntity(biometricsEntity);
        dialog.show(mActivity.getFragmentManager(),"fingerprint");
    }
    /**  打开上传菜单
     * @Param: [json]
     * @Return: void
     */
    public void openUploadMenu(String json) {
        // Each flag must equal "1" for its option to be added, and options always appear in the
        // order take photo, open album, choose file.
        UploadMenu uploadMenu = new Gson().fromJson(json, UploadMenu.class);
        List<m.a.a.d_2> list = new ArrayList<>();
        if (uploadMenu.getPhoto().equals("1")) {
            list.add(new m.a.a.d_2("拍照"));
        }
        if (uploadMenu.getAlbum().equals("1")) {
            list.add(new m.a.a.d_2("打开相册"));
        }
        if (uploadMenu.getAttachments().equals("1")) {
            list.add(new m.a.a.d_2("选择文件"));
        }
        // When no option is enabled, no menu is built at all.
        if (list.size() == 0) {
            return;
        }
        // The options, then a PhotoOptionListener bound to this instance, are given to c_2 before
        // its no-argument a call.
        m.a.a.c_2 fragment = new m.a.a.c_2(mActivity);
        fragment.a(list);
        fragment.a(new PhotoOptionListener(JavaScriptInterfaceImplCarera.this));
        fragment.a();
    }

    // 设置别名
    public void initHttpSet_alias(String data) {
        // The registration ID comes from the "oppo_push" preferences and is sent as an empty
        // string if none was saved.
        SharedPreferences mPreferences = mActivity.getSharedPreferences("oppo_push", Context.MODE_PRIVATE);
        String register_id = mPreferences.getString("registerID", "");
        // Request body shape: {"registration_id": id, "alias": data}.
        JsonObject mapjson = new JsonObject();
        mapjson.addProperty("registration_id", register_id);
        mapjson.addProperty("alias", data);
        e.p.a.c.b_2 headers = new e.p.a.c.b_2();
        // Sends the authToken field, which starts empty and is never reassigned in this class, so
        // it must be set through the public field before this runs.
        headers.a("auth_token", authToken);
        headers.a("Content-Type", "application/json");
        n_2.a(mActivity,BaseApplication.oppoDeviceUrl + "/server/v1/device/set_alias",headers,
                mapjson.toString(), new OppoBeanCallback(this));
    }

   /**     注销
    */
    public void initHttpDelete_alias(String data) {
        // Same body as initHttpSet_alias, but no Content-Type header is set here and the result
        // goes to an OppoBeanToastCallback.
        SharedPreferences mPreferences = mActivity.getSharedPreferences("oppo_push", Context.MODE_PRIVATE);
        String register_id = mPreferences.getString("registerID", "");
        JsonObject mapjson = new JsonObject();
        mapjson.addProperty("registration_id", register_id);
        mapjson.addProperty("alias", data);
        e.p.a.c.b_2 headers = new e.p.a.c.b_2();
        headers.a("auth_token", authToken);
        n_2.a(mActivity, BaseApplication.oppoDeviceUrl + "/server/v1/device/delete_alias", headers,
                mapjson.toString(), new OppoBeanToastCallback(this));
    }
}
