/*
 * Drives the set-PIN, check-PIN and update-PIN screens under Robolectric. All typing goes through
 * SipEditTextTest.type, so input passes through the field's own keyboard rather than setText.
 * setUp runs the server-random and authenticate handshake, and start hands the PIN server random
 * it yields to every screen as the "random" extra. The signing test feeds the password and random
 * that a check screen returns back into signMessageWithBusinessMessage, which proves the PIN that
 * was set is the one in use. The update test first sets a PIN directly with PinScheme and finally
 * verifies the new one. tearDown stops the API so every test starts from a fresh handshake.
 */
package com.bradatro.htappfuture.test;

import static cn.com.lorvatix.sdk.hke.HKEWithPasswordApiTest.assertSigned;
import static cn.com.lorvatix.sdk.hke.HKEWithPasswordApiTest.await;
import static cn.com.lorvatix.sdk.hke.HKEWithPasswordApiTest.sign;
import static cn.com.lorvatix.sdk.hke.HKEWithPasswordApiTest.x509;
import static com.lorvatix.mobile.hke.sipedit.SipEditTextTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.com.lorvatix.sdk.hke.Callback;
import cn.com.lorvatix.sdk.hke.HKEWithPasswordApi;
import cn.com.lorvatix.sdk.hke.HKEWithPasswordApiTest;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseApplication;

import hkeserver.PinScheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.cert.X509Certificate;

/** The PIN screens, typed on SipEditText's own keyboard, against the stand-in HKE server. */
@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HKEWithPasswordApi api;
    private String pinRandom;

    @Before
    public void setUp() throws Exception {
        // The chained assignment puts the same started instance in the static
        // BaseApplication.hkeApi and in this test's field.
        api = BaseApplication.hkeApi = HKEWithPasswordApiTest.start(app);
        // The server random has to be fetched first, because authenticateWithServerSignature is
        // given that value signed.
        String random = await(cb -> api.requestHKEServerRandom("张三", "0", "110101199001011234", "13800000000", "device-1", cb));
        AuthenticateInfo info = await(cb -> api.authenticateWithServerSignature(sign(random), cb));
        // pinRandom is reused by every screen and every PinScheme.encrypt call, so all PIN
        // ciphertexts in a test share one random.
        pinRandom = info.getPinServerRandom();
    }

    @After
    public void tearDown() {
        HKEWithPasswordApiTest.stop();
    }

    @Test
    public void setsTheTypedPinOnceBothInputsMatchThenSignsWithIt() throws Exception {
        // The certificate is fetched up front so the final signature can be verified against it.
        X509Certificate cert = x509(await(api::downloadCertificate));
        InputPasswordAty input = start(InputPasswordAty.class);
        type(input.passwordInput, "a1b2c3");
        // The confirmation differs only in its last character ("a1b2c3" against "a1b2c4"), so
        // confirm must show the mismatch toast and set nothing.
        type(input.passwordConfirm, "a1b2c4");
        input.findViewById(R.id.confirm).performClick();
        assertEquals("两次输入的PIN码不一致", ShadowToast.getTextOfLatestToast());

        // Clearing is needed because type appends and asserts the length grew by the typed text;
        // without it the field would hold twelve characters.
        input.passwordConfirm.clear();
        type(input.passwordConfirm, "a1b2c3");
        input.findViewById(R.id.confirm).performClick();
        confirmDialog("设置PIN码成功!");
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        CheckPasswordAty check = start(CheckPasswordAty.class);
        type(check.passwordInput, "a1b2c3");
        check.findViewById(R.id.confirm).performClick();
        // The check screen's result carries the encrypted PIN and its random as extras, and these
        // go to the API unchanged.
        Intent result = shadowOf(check).getResultIntent();
        String text = "{\"order\":\"42\"}";
        assertSigned(cert, text, await(cb -> api.signMessageWithBusinessMessage(text, sign(text),
                result.getStringExtra("password"), result.getStringExtra("random"), cb)));
    }

    @Test
    public void checkPasswordAsksForAPinThenClosesWithEmptyValues() {
        CheckPasswordAty check = start(CheckPasswordAty.class);
        // Confirming with nothing typed only shows a toast; the screen stays open.
        check.findViewById(R.id.confirm).performClick();
        assertEquals("请输入PIN码", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());

        // Closing still sets a result, with both extras as empty strings rather than absent.
        check.findViewById(R.id.close).performClick();
        assertTrue(check.isFinishing());
        assertEquals("", shadowOf(check).getResultIntent().getStringExtra("password"));
        assertEquals("", shadowOf(check).getResultIntent().getStringExtra("random"));
    }

    @Test
    public void updatePinChangesTheOldPinForTheNewOne() throws Exception {
        // The first two elements of PinScheme.encrypt's result are passed to setPassword and
        // verifyPassword as its two PIN arguments.
        String[] old = PinScheme.encrypt("123456", pinRandom);
        // The explicit Callback<Void> parameter type fixes the type await works with, since
        // setPassword yields no value.
        await((Callback<Void> cb) -> api.setPassword(old[0], old[1], cb));

        UpdatePINAty update = start(UpdatePINAty.class);
        type(update.oldPasswordInput, "123456");
        type(update.passwordInput, "654321");
        type(update.passwordConfirm, "654321");
        update.findViewById(R.id.confirm).performClick();
        confirmDialog("更新PIN码成功!");
        assertTrue(update.isFinishing());

        // The new PIN is encrypted with the same pinRandom the update screen was given before it
        // is checked against the API.
        String[] now = PinScheme.encrypt("654321", pinRandom);
        await((Callback<Void> cb) -> api.verifyPassword(now[0], now[1], cb));
    }

    private <T extends Activity> T start(Class<T> screen) {
        // setup() takes the screen through create, start and resume, with pinRandom as its
        // "random" extra.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("random", pinRandom)).setup().get();
    }

    /** Waits for the SDK's answer dialog, checks its text and confirms it. */
    private static void confirmDialog(String message) {
        // Polls for up to 20 seconds of wall-clock time, running pending main-looper work each
        // turn, until the latest dialog is a SweetAlertDialog.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog); ) {
            ShadowLooper.idleMainLooper();
        }
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's contentView and confirmButton fields are read directly to check the text
        // and press confirm.
        assertEquals(message, dialog.contentView.getText().toString());
        dialog.confirmButton.performClick();
    }
}
