/*
 * Keeps process-wide state that the screens share in static fields, and fills in the server
 * addresses from string resources when the process starts. Screens read and write these statics
 * directly, and mainHandler lets pushed events reach the main screen. Nothing here is saved, so
 * every value lasts only as long as the process does.
 */
package com.bradatro.htappfuture.base;

import android.app.Application;
import android.app.Dialog;
import android.os.Handler;

import com.bradatro.htappfuture.R;

import cn.com.lorvatix.sdk.hke.HKEWithPasswordApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.baidu.idl.face.platform.LivenessTypeEnum;

/**
 * 应用入口：启动时读取服务器地址
 */
public class BaseApplication extends Application {

    public static HKEWithPasswordApi hkeApi;
    public static String serverUrl, portalUrl, wxApiUrl, oppoAuthUrl, oppoDeviceUrl, adminUrl, previewUrl, authUrl;
    /** Files chosen in FolderAty (name -> path), and what it hands to the page. */
    public static Map<String, String> chosenFiles = new HashMap<String, String>();
    public static Object attachmentsJson;
    /** The picture ImageViewActivity shows next (Base64 or an http(s) address). */
    public static String pendingImage;
    /** 活体检测动作 */
    public static List<LivenessTypeEnum> livenessTypes = new ArrayList<>();
    /** 活体动作是否随机 */
    public static boolean livenessRandom = false;
    /** 网页的加载框 */
    public static Dialog loadingDialog;
    /** 主界面的消息处理（MainAty 创建时设置） */
    public static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so screens can read these
        // addresses once they are running.
        serverUrl = getString(R.string.server_url);
        portalUrl = getString(R.string.portal_url);
        wxApiUrl = getString(R.string.wx_api_url);
        oppoAuthUrl = getString(R.string.oppo_auth_url);
        oppoDeviceUrl = getString(R.string.oppo_device_url);
        adminUrl = getString(R.string.admin_url);
        previewUrl = getString(R.string.preview_url);
        authUrl = getString(R.string.auth_url);
        // The web base address is built from the server address: a server_url of X gives X/appWeb.
        // The index page starts out equal to this base.
        BaseWebAty.baseUrl = serverUrl + "/appWeb";
        BaseWebAty.indexUrl = BaseWebAty.baseUrl;
    }

    public static String getPendingImage() {
        return pendingImage;
    }

    public static void setPendingImage(String pendingImage) {
        BaseApplication.pendingImage = pendingImage;
    }

    public static Dialog getLoadingDialog() {
        return loadingDialog;
    }

    public static void setLoadingDialog(Dialog dialog) {
        loadingDialog = dialog;
    }

    /** 推送已连接：通知主界面 */
    public static void sendMainMessage() {
        // mainHandler is null until MainAty has been created, and until then the call does
        // nothing. After that, the main screen receives an empty message whose what is 1.
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(1);
        }
    }
}
