package com.lorvatix.mobile.ulanview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import bluekey.BlueKey;

import com.lorvatix.mobile.ulankey.UlanKey;
import com.lorvatix.mobile.ulantoolkit.UlanCallback;
import com.lorvatix.mobile.ulantoolkit.UlanSession;
import com.lorvatix.mobile.ulantoolkit.apdu.ApduEngine;
import com.lorvatix.mobile.ulantoolkit.common.CertType;
import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.common.ConnectionProps;
import com.lorvatix.mobile.ulantoolkit.common.SignFormat;
import com.lorvatix.mobile.ulantoolkit.common.SignHash;
import com.lorvatix.mobile.ulantoolkit.common.SymAlg;
import com.lorvatix.mobile.ulantoolkit.connection.ConnectionManager;
import com.lorvatix.mobile.ulantoolkit.connection.ble.BleGatt;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** SigActivity started as the app's JavascriptfaceBluetooth starts it, against the simulated key. */
@RunWith(RobolectricTestRunner.class)
public class SigActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] data = "转账 100.00 元至 6222 0000 1111".getBytes(StandardCharsets.UTF_8);
    private BlueKey key;

    @Before
    public void setUp() throws Exception {
        key = BlueKey.install(app, "UK20240001");
    }

    @After
    public void tearDown() {
        resetToolkit();
    }

    /** The toolkit's singletons end with the app's process. */
    public static void resetToolkit() {
        UlanKey.instance = null;
        UlanSession.instance = null;
        ConnectionManager.instance = null;
        BleGatt.instance = null;
        ApduEngine.instance = null;
    }

    @Test
    public void readsTheCertificateDn() {
        SigActivity sig = start(SigActivity.ACTION_FETCH_CERT, null);
        await(() -> shadowOf(sig).getResultIntent() != null);
        Intent result = shadowOf(sig).getResultIntent();
        assertTrue(result.getBooleanExtra(SigActivity.SIGNATURE_SUCCESS, false));
        assertEquals(3, result.getIntExtra(SigActivity.SIGNATURE_ACTION, 0));
        assertEquals(key.id, result.getStringExtra(SigActivity.SIGNATURE_KEYID));
        assertTrue(result.getStringExtra(SigActivity.SIGNATURE_RESULT)
                .contains("SubjectDN is : " + key.signCertificate().getSubjectX500Principal().getName() + "\nSubjectCN is : 张三"));
        sig.findViewById(R.id.cancel2).performClick();
        await(sig::isFinishing);
    }

    @Test
    public void signsAfterPinEntry() throws Exception {
        SigActivity sig = signWith(BlueKey.DEFAULT_PIN);
        Intent result = shadowOf(sig).getResultIntent();
        assertTrue(result.getBooleanExtra(SigActivity.SIGNATURE_SUCCESS, false));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key.signCertificate());
        verifier.update(data);
        assertTrue(verifier.verify(Base64.decode(result.getStringExtra(SigActivity.SIGNATURE_RESULT), Base64.DEFAULT)));
    }

    @Test
    public void wrongPinReportsItsError() {
        Intent result = shadowOf(signWith("000000")).getResultIntent();
        assertFalse(result.getBooleanExtra(SigActivity.SIGNATURE_SUCCESS, true));
        assertEquals(0x208663C4, result.getIntExtra(SigActivity.SIGNATURE_ERRORCODE, 0));
        assertTrue(result.getStringExtra(SigActivity.SIGNATURE_RESULT).endsWith("PIN is wrong, 4 tries left"));
        assertEquals(4, key.triesLeft);
    }

    @Test
    public void encryptsToTheKeyCertificate() throws Exception {
        SigActivity sig = start(SigActivity.ACTION_ENCRYPT_ENVELOPE, data);
        await(() -> shadowOf(sig).getResultIntent() != null);
        byte[] envelope = Base64.decode(shadowOf(sig).getResultIntent().getStringExtra(SigActivity.SIGNATURE_RESULT), Base64.DEFAULT);
        assertArrayEquals(data, new CMSEnvelopedData(envelope).getRecipientInfos().getRecipients().iterator().next()
                .getContent(new JceKeyTransEnvelopedRecipient(key.encryptKey()).setProvider(new BouncyCastleProvider())));
    }

    @Test
    public void changesPinThenDecryptsThroughUlanKey() throws Exception {
        UlanKey ulanKey = UlanKey.getInstance(app);
        this.<ConnectionProps>call(cb -> ulanKey.connect("", ConnectType.BLE, cb));
        assertTrue(this.<Boolean>call(cb -> ulanKey.changePin(BlueKey.DEFAULT_PIN, "654321", cb)));
        String envelope = ulanKey.encryptEnvelope(data, CertType.RSA2048, key.encryptCertificate().getEncoded(), SymAlg.RC4);
        assertArrayEquals(data, this.<byte[]>call(cb -> ulanKey.decryptEnvelope(envelope, CertType.RSA2048, "654321", cb)));
    }

    @Test
    public void readsTheSealImage() {
        SigActivity sig = start(SigActivity.ACTION_READ_PIC, null);
        await(sig::isFinishing);
        Intent result = shadowOf(sig).getResultIntent();
        assertArrayEquals(key.sealPicture, result.getByteArrayExtra(SigActivity.SIGNATURE_IMAGE));
        assertTrue(result.getStringExtra(SigActivity.SIGNATURE_RESULT).startsWith("User: 张三\nOrganization: Ulan Test"));
    }

    /** Action 1 as callsign asks it (RSA2048, SHA1, PKCS#1), the PIN typed when asked. */
    private SigActivity signWith(String pin) {
        SigActivity sig = start(SigActivity.ACTION_SIGN_MANUAL, data);
        EditText pinField = sig.findViewById(R.id.pin);
        await(() -> pinField.getVisibility() == View.VISIBLE);
        pinField.setText(pin);
        sig.findViewById(R.id.confirm).performClick();
        await(sig::isFinishing);
        return sig;
    }

    /** The intent JavascriptfaceBluetooth builds for the action, started for result with request code 0. */
    private SigActivity start(int action, byte[] signatureData) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent();
        intent.setClass(caller, SigActivity.class);
        intent.putExtra("UlanSignature.SigActivity.ConnectType", ConnectType.BLE.getValue());
        intent.putExtra("UlanSignature.SigActivity.CertType", CertType.RSA2048.getValue());
        if (action == SigActivity.ACTION_ENCRYPT_ENVELOPE) {
            intent.putExtra("UlanSignature.SigActivity.aynAlgName", 1);
        } else if (action == SigActivity.ACTION_SIGN_MANUAL) {
            intent.putExtra("UlanSignature.SigActivity.HashAlgorithm", SignHash.SHA1.getValue());
            intent.putExtra("UlanSignature.SigActivity.SignatureFormat", SignFormat.P1.getValue());
        }
        if (signatureData != null) {
            intent.putExtra("UlanSignature.SigActivity.SignatureData", signatureData);
        }
        intent.putExtra("UlanSignature.SigActivity.Action", action);
        intent.putExtra("UlanSignature.SigActivity.SignatureKeyID", "");
        caller.startActivityForResult(intent, 0);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SigActivity.class, started).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<UlanCallback<T>> request) {
        Object[] outcome = new Object[1];
        request.accept(new UlanCallback<T>() {
            @Override
            public void onResult(T result) {
                outcome[0] = result == null ? Boolean.TRUE : result;
            }

            @Override
            public void onError(CodeException ce) {
                outcome[0] = ce;
            }
        });
        await(() -> outcome[0] != null);
        if (outcome[0] instanceof CodeException) {
            throw new AssertionError(((CodeException) outcome[0]).getMessage());
        }
        return (T) outcome[0];
    }

    /** Lets the device's time pass (10 s at most) until done. */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }
}
