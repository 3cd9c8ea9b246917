/*
 * Drives MainAty's web page bridge end to end under Robolectric. Each test calls a method on the
 * object registered as "android", as the page would. It then steps through the dialogs and result
 * screens that follow, and reads what reaches the page as a javascript: call or URL. screen and
 * answer work as a pair: screen waits for the next activity MainAty starts for a result and keeps
 * its request in asked, and answer hands that screen's result back with the same intent, so every
 * answer must follow its screen. All waits idle the main looper while other threads work, and
 * start and stop clear the static SDK, WeChat and preferences singletons so no test sees another's
 * state.
 */
package com.bradatro.htappfuture.main;

import static com.lorvatix.mobile.hke.sipedit.SipEditTextTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import cn.com.lorvatix.sdk.hke.HKEApi;
import cn.com.lorvatix.sdk.hke.HKEWithPasswordApi;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.test.CheckPasswordAty;
import com.bradatro.htappfuture.test.InputPasswordAty;
import com.bradatro.htappfuture.test.UpdatePINAty;
import com.lorvatix.mobile.ulanview.SigActivity;
import com.lorvatix.mobile.ulanview.SigActivityTest;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import app.callback2.InvoiceBridge;
import app.ui.layout.PreferencesHelper;
import app.wxapi.WxApiFactory;
import bluekey.BlueKey;
import host.WeChatApp;
import servers.LocalServer;

/**
 * The page's certificate, Bluetooth key and WeChat calls on window.android, followed through
 * MainAty's result routing, the SDKs and the local servers to what reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SignFlowsTest {
    /**
     * Sent as the argument of signing, getCertPublicKey and changePassword; the same data object
     * is later sent to verifyP7Sign together with the signature.
     */
    private static final String SIGNER = "{\"name\":\"张三\",\"idType\":\"0\",\"idNo\":\"110101199001011234\","
            + "\"phoneNo\":\"13800000000\",\"data\":{\"usePIN\":\"1\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private MainAty main;
    /**
     * Shadow of MainAty's WebView; script reads the last evaluated script and the last loaded URL
     * from it.
     */
    private ShadowWebView web;
    /**
     * The object MainAty registered under the name "android", that is window.android for the page;
     * tests call its methods directly instead of through JavaScript.
     */
    private JavascriptInterfaceImpl page;

    @Before
    public void start() throws Exception {
        // Started before MainAty is built; the tests point the page's service addresses at it
        // through BaseApplication.serverUrl.
        LocalServer.start();
        // Cleared so both singletons are built again for this run's application instead of being
        // reused from an earlier test.
        WxApiFactory.instance = null;
        PreferencesHelper.instance = null;
        main = Robolectric.setupActivity(MainAty.class);
        web = shadowOf(main.webView);
        page = (JavascriptInterfaceImpl) web.getJavascriptInterface("android");
    }

    @After
    public void stop() {
        // The dispatcher is stopped first, since once the static field is nulled it can no longer
        // be reached.
        if (HKEApi.instance != null) {
            HKEApi.instance.requestDispatcher.stopDispatcher();
        }
        HKEApi.instance = null;
        HKEWithPasswordApi.instance = null;
        BaseApplication.hkeApi = null;
        WxApiFactory.instance = null; // it holds this run's device, where WeChat is installed
        // Called after every test, whether or not the test used SigActivity.
        SigActivityTest.resetToolkit();
    }

    /**
     * One cloud certificate through its life: a failed request, download, PIN set, signing,
     * verification, PIN change, a refused old PIN, and verification with no service named.
     */
    @Test
    public void cloudCertificateIsDownloadedPinSetSignedVerifiedAndChanged() throws Exception {
        // Granted up front so signing goes on without the permission request that the next test
        // covers.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        page.saveParameter("{\"type\":\"1\",\"name\":\"org-1\",\"code\":\"app-1\"}");
        // the service's address without its scheme: the authorization request fails, and the page is told why
        String yzt = BaseApplication.serverUrl + LocalServer.YZT_PATH;
        page.setUserinfo("{\"userid\":\"u1\",\"yztUrl\":\"" + yzt.replace("http://", "") + "\"}");
        page.signMessageWithBusinessMessage(SIGNER);
        assertTrue(script("signMessageWithBusinessMessage_callBack(").contains("Expected URL scheme"));
        page.setUserinfo("{\"userid\":\"u1\",\"yztUrl\":\"" + yzt + "\"}");

        page.signMessageWithBusinessMessage(SIGNER);
        // The first confirmation starts the download and the second acknowledges it; only then
        // does the page receive setDN.
        confirm("您尚未下载证书，是否现在下载？");
        confirm("下载证书成功!");
        // setDN's argument is JSON; its notAfter is compared below in milliseconds with the
        // certificate that getCertPublicKey returns.
        JSONObject dn = JSON.parseObject(script("setDN('"));
        page.getCertPublicKey(SIGNER);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(script("GetYZTPublicKey_callBack('"), 0)));
        assertEquals(cert.getNotAfter().getTime(), dn.getLongValue("notAfter"));
        // Once both calls have answered, the helper's loading dialog must be closed.
        assertFalse(page.javaScriptInterfaceImplCFCA.loadDialog.isShowing());

        // The certificate now exists but has no PIN, so the same request asks for one to be set.
        page.signMessageWithBusinessMessage(SIGNER);
        confirm("您尚未设置PIN码，是否现在设置？");
        InputPasswordAty input = screen(InputPasswordAty.class);
        type(input.passwordInput, "a1b2c3");
        type(input.passwordConfirm, "a1b2c3");
        input.findViewById(R.id.confirm).performClick();
        confirm("设置PIN码成功!");
        // Only after InputPasswordAty's result reaches MainAty does the sign request go on to ask
        // for the PIN, which enterPin answers.
        answer(input);
        JSONObject signed = enterPin("a1b2c3");
        assertEquals("1", signed.getString("state"));

        // The verify request carries the signing data and the signature result returned by the
        // sign callback.
        String verify = new JSONObject().fluentPut("data", "{\"usePIN\":\"1\"}").fluentPut("result", signed.getString("result")).toJSONString();
        page.verifyP7Sign(verify);
        assertEquals("{\"state\":\"1\",\"result\":\"验签成功\"}", script("verifyP7Sign_callBack('"));

        page.changePassword(SIGNER);
        UpdatePINAty update = screen(UpdatePINAty.class);
        type(update.oldPasswordInput, "a1b2c3");
        type(update.passwordInput, "x9y8z7");
        type(update.passwordConfirm, "x9y8z7");
        update.findViewById(R.id.confirm).performClick();
        confirm("更新PIN码成功!");
        answer(update);
        // Waits until the page is told to drop its loading state, and clears it so later waits
        // cannot match it.
        script("cancel_loading(");

        // the old PIN is now wrong: the page is told the signature failed
        page.signMessageWithBusinessMessage(SIGNER);
        // The rejected PIN still reaches the page's callback, with state "0" where success gave
        // "1".
        assertEquals("0", enterPin("a1b2c3").getString("state"));

        // no certificate service named any more: the check cannot run, so the page is told it failed
        page.setUserinfo("{\"userid\":\"u1\",\"yztUrl\":\"\"}");
        // This sign call's result is not read; the verify call that follows is what is checked.
        page.signMessageWithBusinessMessage(SIGNER);
        page.verifyP7Sign(verify);
        assertEquals("{\"state\":\"0\",\"result\":\"验签失败\"}", script("verifyP7Sign_callBack('"));
    }

    @Test
    public void cloudCertificateWaitsForThePhoneStatePermission() {
        page.setUserinfo("{\"userid\":\"u1\",\"yztUrl\":\"" + BaseApplication.serverUrl + LocalServer.YZT_PATH + "\"}");
        page.saveParameter("{\"type\":\"1\",\"name\":\"org-1\",\"code\":\"app-1\"}");
        page.signMessageWithBusinessMessage(SIGNER);
        // Without READ_PHONE_STATE the sign request stops at a permission request with this code.
        assertEquals(11111, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric does not grant on request; the test grants the permission and then delivers
        // the result as the system would, after which the download dialog appears.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(11111, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        confirm("您尚未下载证书，是否现在下载？");
        confirm("下载证书成功!");
    }

    @Test
    public void bluetoothKeySignsOnceBluetoothIsOnReadsTheDnAndEncrypts() throws Exception {
        BlueKey key = BlueKey.install(app, "UK20240001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Bluetooth starts off, so the first callsign only asks to turn it on; confirming enables
        // the adapter and a second callsign is needed to sign.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        String text = "转账 100.00 元";
        page.callsign(text);
        confirm("蓝牙功能尚未打开，是否打开蓝牙");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        page.callsign(text);
        keyPin(BlueKey.DEFAULT_PIN);
        // The signature must verify as SHA1withRSA over the text's bytes in the default charset,
        // checked against the installed key's signing certificate.
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key.signCertificate());
        verifier.update(text.getBytes());
        assertTrue(verifier.verify(Base64.decode(page.getSign(), 0)));

        page.calldn();
        SigActivity dn = screen(SigActivity.class);
        // The DN result is set while SigActivity stays open; closing it with cancel2 and then
        // answering delivers it to MainAty.
        await(() -> shadowOf(dn).getResultIntent() != null);
        dn.findViewById(R.id.cancel2).performClick();
        await(dn::isFinishing);
        answer(dn);
        assertTrue(page.getDn().contains("SubjectCN is : 张三"));

        page.callencrypt(text);
        SigActivity encrypt = screen(SigActivity.class);
        await(() -> shadowOf(encrypt).getResultIntent() != null);
        // Here the result is handed over while the screen is still open, then the screen is
        // closed; the output must be CMS enveloped data with one recipient.
        answer(encrypt);
        assertEquals(1, new CMSEnvelopedData(Base64.decode(page.getEncryptRes(), 0)).getRecipientInfos().size());
        encrypt.findViewById(R.id.cancel2).performClick();
        await(encrypt::isFinishing);

        // a wrong PIN: SigActivity closes at once; its error is shown, the page still gets "0"
        page.callsign(text);
        keyPin("000000");
        assertEquals("0", page.getSign());
        // The last dialog's text ends with the remaining tries.
        assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).contentView.getText().toString().endsWith("PIN is wrong, 4 tries left"));
    }

    @Test
    public void weChatInvoiceCardReachesThePageAndLoginFetchesTheUserInfo() throws Exception {
        WeChatApp.install(app);

        // The card request reaches WeChatApp on another thread, so the test waits for it.
        page.getWxfp();
        await(() -> WeChatApp.cardRequest != null);
        String[] req = WeChatApp.cardRequest;
        String ticket = PreferencesHelper.getInstance(app).getString("ticket");
        // req[3] must equal the SHA-1 hex of the stored ticket, req[0], req[4], req[5] and
        // "INVOICE" joined in that order.
        assertEquals(InvoiceBridge.sha1Hex(ticket + req[0] + req[4] + req[5] + "INVOICE"), req[3]);
        ChooseCardFromWXCardPackage.Resp card = new ChooseCardFromWXCardPackage.Resp();
        card.cardItemList = "[{\"card_id\":\"pCard1\",\"encrypt_code\":\"ENC1\"}]";
        // The reply carries the request's transaction, req[9], back unchanged.
        card.transaction = req[9];
        WeChatApp.answer(app, card);
        // The page receives one JSON object holding the card's card_id and errmsg "ok".
        JSONObject invoice = JSON.parseObject(script("setWxfpResult('"));
        assertEquals("ok", invoice.getString("errmsg"));
        assertEquals("pCard1", invoice.getString("card_id"));

        page.toWx();
        Intent[] auth = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; started activities
        // outside WeChat's package are skipped.
        await(() -> (auth[0] = shadowOf(app).getNextStartedActivity()) != null && WeChatApp.PACKAGE.equals(auth[0].getComponent().getPackageName()));
        assertEquals("snsapi_userinfo", auth[0].getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "wx-code-7";
        // The login reply returns the state sent in the auth request.
        login.state = auth[0].getStringExtra("_wxapi_sendauth_req_state");
        WeChatApp.answer(app, login);
        // The user info fetched with the code is only observable in the log under this tag.
        await(() -> ShadowLog.getLogsForTag("------").stream().anyMatch(l -> l.msg.contains("\"nickname\":\"微信用户")));
    }

    /** SigActivity asked by callsign, the key's PIN typed when asked. */
    private void keyPin(String pin) {
        SigActivity sig = screen(SigActivity.class);
        EditText field = sig.findViewById(R.id.pin);
        // The PIN field is hidden at first and shown only once the key asks for the PIN.
        await(() -> field.getVisibility() == View.VISIBLE);
        field.setText(pin);
        sig.findViewById(R.id.confirm).performClick();
        await(sig::isFinishing);
        answer(sig);
    }

    /** CheckPasswordAty asked by the sign request, the PIN typed; what the page's callback gets. */
    private JSONObject enterPin(String pin) {
        CheckPasswordAty check = screen(CheckPasswordAty.class);
        type(check.passwordInput, pin);
        check.findViewById(R.id.confirm).performClick();
        answer(check);
        // The callback's argument is a JSON string literal, so JSON.parse unwraps it to a String,
        // which is then parsed as the result object.
        return JSON.parseObject((String) JSON.parse(script("signMessageWithBusinessMessage_callBack(")));
    }

    /**
     * Set by screen and read by answer; its intent lets receiveResult find the request code
     * MainAty used.
     */
    private ShadowActivity.IntentForResult asked;

    /** The screen MainAty started for a result, built from its intent. */
    private <T extends Activity> T screen(Class<T> type) {
        // Each call takes one started-for-result entry, so entries for other classes are dropped
        // while waiting.
        await(() -> (asked = shadowOf(main).getNextStartedActivityForResult()) != null
                && type.getName().equals(asked.intent.getComponent().getClassName()));
        // Built from MainAty's own intent so the screen sees the extras it was sent; setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(type, asked.intent).setup().get();
    }

    /** The screen's result handed to MainAty as the system does. */
    private void answer(Activity screen) {
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Waits for the SweetAlert with this text, then confirms it. */
    private static void confirm(String message) {
        // Matches only a showing SweetAlertDialog whose text equals the message exactly.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).contentView.getText().toString()));
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
    }

    /** Waits for the page's function to be called (script or URL); its argument, unescaped. */
    private String script(String call) {
        String prefix = "javascript:" + call;
        String[] seen = new String[1];
        // The page function may be called through evaluateJavascript or through loadUrl, so both
        // are checked.
        await(() -> (seen[0] = Stream.of(web.getLastEvaluatedJavascript(), web.getLastLoadedUrl())
                .filter(s -> s != null && s.startsWith(prefix)).findFirst().orElse(null)) != null);
        // Overwriting both records stops the next wait from matching this same call again.
        main.webView.evaluateJavascript("", null);
        main.webView.loadUrl("about:blank");
        // Takes the text between the prefix and the last ')' and drops one trailing quote:
        // "javascript:f('abc')" with call "f('" gives "abc".
        String argument = seen[0].substring(prefix.length(), seen[0].lastIndexOf(')')).replaceAll("'$", "");
        return Pattern.compile("\\\\u([0-9a-f]{4})").matcher(argument)
                .replaceAll(m -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
    }

    /** Lets time pass (15 s at most, for work on other threads) until done. */
    private static void await(BooleanSupplier done) {
        // Checked once before the loop, so nothing is idled when the condition already holds.
        boolean reached = done.getAsBoolean();
        for (long end = System.currentTimeMillis() + 15000; !reached && System.currentTimeMillis() < end; ) {
            // Each round advances the main looper by 25 ms and parks 10 ms of real time for other
            // threads; after 15 s of wall time assertTrue fails.
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            LockSupport.parkNanos(10_000_000);
            reached = done.getAsBoolean();
        }
        assertTrue(reached);
    }
}
