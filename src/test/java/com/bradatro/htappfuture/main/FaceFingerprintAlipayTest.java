/*
 * Calls the face, fingerprint and Alipay invoice methods on the JavascriptInterfaceImpl that
 * MainAty registers as "android", as the page would. Each test starts a fresh MainAty and keeps
 * shadows of it and its WebView. The bridge posts its answers to the main looper, so the tests
 * idle the looper and then read the WebView's last loaded URL or last evaluated script. Screens
 * the bridge starts for a result are run by runFaceScreen, and their result is handed back to
 * MainAty through receiveResult, as the system would hand it. The "camera.picture" property names
 * the file the face screens read; it is cleared after every test.
 */
package com.bradatro.htappfuture.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.H5OpenAuthActivity;
import com.alipay.sdk.app.OpenAuthTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import host.AlipayApp;

/** The page's face, fingerprint and Alipay invoice calls on window.android, read back as the page sees them. */
@RunWith(RobolectricTestRunner.class)
public class FaceFingerprintAlipayTest {
    private MainAty activity;
    private ShadowActivity screen;
    private ShadowWebView web;
    private JavascriptInterfaceImpl page;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainAty.class);
        screen = shadowOf(activity);
        web = shadowOf(activity.webView);
        // The bridge is fetched from the WebView shadow by the name the page uses, so these calls
        // reach the same object the page calls.
        page = (JavascriptInterfaceImpl) web.getJavascriptInterface("android");
    }

    @After
    public void noPicture() {
        System.clearProperty("camera.picture");
    }

    @Test
    public void faceIsTakenRegisteredAndDeleted() throws Exception {
        File face = new File(activity.getCacheDir(), "face.jpg");
        // The content is arbitrary; the only check is that these bytes come back base64-encoded
        // and unchanged.
        Files.write(face.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        System.setProperty("camera.picture", face.getPath());

        // the camera permission is asked first; once given, the face screen opens
        page.getPhoto();
        // The shadow grant makes later permission checks pass; the handler call then plays the
        // system's reply to request 1001.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The face screen must have been started with request code 1002; runFaceScreen fails the
        // test otherwise.
        runFaceScreen(1002);
        // The expected data URL is labelled image/png whatever the file holds, so the test encodes
        // the raw file bytes.
        String photo = "data:image/png;base64," + Base64.encodeToString(Files.readAllBytes(face.toPath()), Base64.NO_WRAP);
        assertEquals("javascript:setMHP('2','" + photo + "')", web.getLastLoadedUrl());

        page.faceReg();
        // Registering and deleting a face both go through a screen started with request code 1003;
        // only the script loaded afterwards tells them apart.
        runFaceScreen(1003);
        assertEquals("javascript:doRegReturn('success')", web.getLastLoadedUrl());
        page.delPhoto();
        runFaceScreen(1003);
        // After deletion the page receives status '3' with an empty photo.
        assertEquals("javascript:setMHP('3','')", web.getLastLoadedUrl());

        // no saved face: only setMHP('1', ...) is loaded, not the bridge's last script again
        new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "image.dat").delete();
        page.checkBiometrics();
        idle();
        page.getMotoHeadPhoto("success");
        shadowOf(Looper.getMainLooper()).runOneTask();
        // runOneTask runs only the first task still queued, getMotoHeadPhoto's, and the empty text
        // after "base64," shows that no saved face was found.
        assertEquals("javascript:setMHP('1','data:image/png;base64,')", web.getLastLoadedUrl());
    }

    @Test
    public void fingerprintNeedsOneEnrolledThenGivesTheDeviceId() throws Exception {
        page.checkBiometrics();
        idle();
        // The emulated device has no fingerprint hardware at first, so the check answers '1'.
        assertEquals("javascript:setCheckBiometricsResult('1')", web.getLastEvaluatedJavascript());

        // FingerprintManager has no shadowOf overload, so Shadow.extract is used to reach its
        // shadow.
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        String json = "{\"callbackTitle\":\"密码登录\",\"callbackMethod\":\"pwdLogin\"}";
        // Hardware is present and the keyguard is secure, but no fingerprint is enrolled, so a
        // SweetAlert dialog asks for one; its confirm button opens the security settings.
        page.doBiometrics(json);
        SweetAlertDialog enrol = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您至少需要在系统设置中添加一个指纹", enrol.contentView.getText().toString());
        enrol.confirmButton.performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, screen.getNextStartedActivity().getAction());

        fingerprints.setDefaultFingerprints(1);
        // The result the page expects is the device id, so the id is set and READ_PHONE_STATE is
        // granted before authenticating.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000017");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        page.doBiometrics(json);
        idle();
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        // Authentication needs a key stored under "default_key" in the AndroidKeyStore.
        assertTrue(keys.containsAlias("default_key"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A failed attempt only shows a toast; the dialog stays open for a retry.
        fingerprints.authenticationFails();
        assertEquals("指纹验证失败，请重试", ShadowToast.getTextOfLatestToast());
        fingerprints.authenticationSucceeds();
        idle();
        assertEquals("javascript:setDoBiometricsResult('860000000000017')", web.getLastEvaluatedJavascript());
        // A success sends the device id to the page and closes the dialog.
        assertFalse(dialog.isShowing());

        // the other way in: the button titled callbackTitle runs the page's callbackMethod
        page.doBiometrics(json);
        idle();
        AlertDialog other = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is labelled with callbackTitle from the JSON.
        assertEquals("密码登录", other.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        other.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // callbackMethod from the JSON becomes the called function, pwdLogin().
        assertEquals("javascript:pwdLogin()", web.getLastEvaluatedJavascript());
    }

    @Test
    public void alipayInvoiceOpensTheSdksPageWithoutTheAlipayAppAndARepeatIsRefused() {
        openAuthAfterAPause();
        // With no Alipay app installed, the SDK opens its own H5OpenAuthActivity page.
        Intent landing = screen.getNextStartedActivity();
        assertEquals(H5OpenAuthActivity.class.getName(), landing.getComponent().getClassName());
        // The target is nested in two layers: the intent's "url" extra holds a "scheme" parameter,
        // and that scheme holds its own "url" parameter with the invoice-select path, so the query
        // is parsed twice.
        String scheme = Uri.parse(landing.getStringExtra("url")).getQueryParameter("scheme");
        assertEquals("/www/invoiceSelect.htm?scene=INVOICE_EXPENSE&einvMerchantId=YOUR_EINV_MERCHANT_ID"
                + "&serverRedirectUrl=http://www.vendor.example/", Uri.parse(scheme).getQueryParameter("url"));

        page.openAuth();
        idle();
        // No clock time passes between the two requests, so the second falls inside the SDK's 3 s
        // window and is refused with endCode 5000.
        assertEquals("endCode=5000;memo=3s 内重复支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAnswersThePickedInvoicesOrTheCancelToTheToast() throws Exception {
        // Installing the fake Alipay app makes the SDK hand the request to it instead of to the H5
        // page.
        AlipayApp.install(activity);
        openAuthAfterAPause();
        Map<String, String> picked = new HashMap<>();
        picked.put("endCode", "9000");
        picked.put("invoiceCode", "044031900111");
        picked.put("invoiceNo", "12345678");
        // The fake app answers the intent the SDK started with the picked fields; MainAty then
        // shows them in a toast.
        AlipayApp.answer(activity, screen.getNextStartedActivity(), picked);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is "key=value;" pairs, with the invoice fields inside result={...}; their
        // order is not fixed, so only containment is checked.
        assertTrue(toast, toast.startsWith("endCode=9000;memo=OK;result={") && toast.contains("invoiceCode=044031900111;")
                && toast.contains("invoiceNo=12345678;"));

        openAuthAfterAPause();
        picked.clear();
        picked.put("endCode", "6001");
        picked.put("memo", "用户取消");
        AlipayApp.answer(activity, screen.getNextStartedActivity(), picked);
        toast = ShadowToast.getTextOfLatestToast();
        // A cancel returns endCode 6001 together with the memo the app sent.
        assertTrue(toast, toast.contains("endCode=6001;") && toast.contains("memo=用户取消;"));
    }

    /** The page's openAuth once the SDK's 3 s between two requests have passed (its static time of the last request outlives a test; the clock does not). */
    private void openAuthAfterAPause() {
        OpenAuthTask.f = -1;
        // Idling 4 s of looper time moves the clock past the SDK's 3 s gap between requests.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        page.openAuth();
    }

    /** Runs the face screen the bridge started and hands its result to MainAty. */
    @SuppressWarnings("unchecked")
    private void runFaceScreen(int requestCode) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
        // Each bridge call must start its screen with its own request code, so a wrong screen
        // fails here.
        assertEquals(requestCode, started.requestCode);
        // The started intent names the screen only by class name, so the class is loaded
        // reflectively and cast unchecked.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        // The activity is built with the bridge's intent, so its extras reach the screen as in a
        // real start.
        Activity face = Robolectric.buildActivity(type, started.intent).setup().get();
        // Handing over the screen's result code and intent is the step the system would perform;
        // idle() then lets MainAty's posted script run.
        screen.receiveResult(started.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
