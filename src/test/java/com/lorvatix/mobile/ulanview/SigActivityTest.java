/*
 * Starts SigActivity through startActivityForResult with the extras its caller sets, against a
 * BlueKey installed in setUp, then reads the result intent. The activity tests cover certificate
 * reading, signing over BLE and OTG, external-hash PKCS#1 signing, a wrong PIN, envelope
 * encryption and reading the seal image. The other tests drive UlanKey directly through call and
 * failure, which turn a UlanCallback answer into a return value or an AssertionError. All waiting
 * goes through await, which advances main-looper time in 25 ms steps for at most ten seconds.
 * tearDown clears the toolkit's static singletons so each test connects again from nothing.
 */
package com.lorvatix.mobile.ulanview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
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
import com.lorvatix.mobile.ulantoolkit.seal.SealImage;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.crypto.Cipher;

/** SigActivity started as the app's JavascriptfaceBluetooth starts it, against the simulated key. */
@RunWith(RobolectricTestRunner.class)
public class SigActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These UTF-8 bytes are what the tests sign, encrypt and expect back.
     */
    private final byte[] data = "转账 100.00 元至 6222 0000 1111".getBytes(StandardCharsets.UTF_8);
    private BlueKey key;

    @Before
    public void setUp() throws Exception {
        // The installed key's id, certificates, retry count and seal picture are what the results
        // are compared with.
        key = BlueKey.install(app, "UK20240001");
    }

    @After
    public void tearDown() {
        resetToolkit();
    }

    /** The toolkit's singletons and its USB thread end with the app's process. */
    public static void resetToolkit() {
        // The OTG controller is stopped before the references are dropped, because clearing the
        // static field alone would leave its thread running into later tests.
        if (ConnectionManager.instance != null && ConnectionManager.instance.otgConnection != null) {
            ConnectionManager.instance.otgConnection.controller.stop();
        }
        // With these statics cleared, the next getInstance call builds new objects instead of
        // reusing a connection from an earlier test.
        UlanKey.instance = null;
        UlanSession.instance = null;
        ConnectionManager.instance = null;
        BleGatt.instance = null;
        ApduEngine.instance = null;
    }

    @Test
    public void readsTheCertificateDn() {
        SigActivity sig = start(SigActivity.ACTION_FETCH_CERT, null);
        // Fetching the certificate needs no PIN, so the test only waits for a result to appear.
        await(() -> shadowOf(sig).getResultIntent() != null);
        Intent result = shadowOf(sig).getResultIntent();
        assertTrue(result.getBooleanExtra(SigActivity.SIGNATURE_SUCCESS, false));
        assertEquals(SigActivity.ACTION_FETCH_CERT, result.getIntExtra(SigActivity.SIGNATURE_ACTION, 0));
        assertEquals(key.id, result.getStringExtra(SigActivity.SIGNATURE_KEYID));
        assertTrue(result.getStringExtra(SigActivity.SIGNATURE_RESULT)
                .contains("SubjectDN is : " + key.signCertificate().getSubjectX500Principal().getName() + "\nSubjectCN is : 张三"));
        // the long result scrolls; 完成 stays on the screen
        View done = sig.findViewById(R.id.cancel2);
        // Waits until the done button has been laid out with a height and its bottom fits inside
        // its parent, which is what "stays on the screen" means here.
        await(() -> done.getHeight() > 0 && done.getBottom() <= ((View) done.getParent()).getHeight());
        done.performClick();
        await(sig::isFinishing);
    }

    @Test
    public void signsAfterPinEntry() throws Exception {
        SigActivity sig = signWith(BlueKey.DEFAULT_PIN);
        assertSignedData(shadowOf(sig).getResultIntent());
    }

    @Test
    public void signsOverUsbOtg() throws Exception {
        // Plugs a second key so the OTG link has a device of its own.
        BlueKey.plug(app, "UK20240002");
        SigActivity sig = sign(start(SigActivity.ACTION_SIGN_MANUAL, data, ConnectType.OTG, SignHash.SHA1), BlueKey.DEFAULT_PIN);
        assertSignedData(shadowOf(sig).getResultIntent());
    }

    @Test
    public void signsAnExternalHashAsPkcs1() throws Exception {
        // The hash is computed here and sent as the data, so the key signs it without hashing
        // again.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
        SigActivity sig = sign(start(SigActivity.ACTION_SIGN_EXTERN_HASH, hash, ConnectType.BLE, SignHash.SHA256), BlueKey.DEFAULT_PIN);
        byte[] signature = Base64.decode(shadowOf(sig).getResultIntent().getStringExtra(SigActivity.SIGNATURE_RESULT), Base64.DEFAULT);
        // Decrypting the signature with the public key strips the PKCS#1 v1.5 padding and leaves
        // the DigestInfo the key signed.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key.signCertificate().getPublicKey());
        // PKCS#1 v1.5's DigestInfo: SHA-256's AlgorithmIdentifier with NULL parameters, then the hash
        assertEquals("3031300d060960864801650304020105000420" + Hex.toHexString(hash), Hex.toHexString(rsa.doFinal(signature)));
    }

    @Test
    public void wrongPinReportsItsError() {
        Intent result = shadowOf(signWith("000000")).getResultIntent();
        assertFalse(result.getBooleanExtra(SigActivity.SIGNATURE_SUCCESS, true));
        assertEquals(0x208663C4, result.getIntExtra(SigActivity.SIGNATURE_ERRORCODE, 0));
        assertTrue(result.getStringExtra(SigActivity.SIGNATURE_RESULT).endsWith("PIN is wrong, 4 tries left"));
        // One wrong PIN consumed exactly one try, leaving the count the message reports.
        assertEquals(4, key.triesLeft);
    }

    @Test
    public void encryptsToTheKeyCertificate() throws Exception {
        // Encryption needs no PIN, so the activity is only started and its result awaited.
        SigActivity sig = start(SigActivity.ACTION_ENCRYPT_ENVELOPE, data);
        await(() -> shadowOf(sig).getResultIntent() != null);
        byte[] envelope = Base64.decode(shadowOf(sig).getResultIntent().getStringExtra(SigActivity.SIGNATURE_RESULT), Base64.DEFAULT);
        // The first recipient is opened with the key's encryption private key, and the content
        // must equal the original data.
        assertArrayEquals(data, new CMSEnvelopedData(envelope).getRecipientInfos().getRecipients().iterator().next()
                .getContent(new JceKeyTransEnvelopedRecipient(key.encryptKey()).setProvider(new BouncyCastleProvider())));
    }

    @Test
    public void changesPinThenDecryptsThroughUlanKey() throws Exception {
        UlanKey ulanKey = UlanKey.getInstance(app);
        // The connection result is not used; call only requires that connect reports no error.
        this.<ConnectionProps>call(cb -> ulanKey.connect("", ConnectType.BLE, cb));
        assertTrue(this.<Boolean>call(cb -> ulanKey.changePin(BlueKey.DEFAULT_PIN, "654321", cb)));
        // The envelope is built for the key's encryption certificate, and decrypting it only
        // succeeds under the new PIN, which shows the change took effect.
        String envelope = ulanKey.encryptEnvelope(data, CertType.RSA2048, key.encryptCertificate().getEncoded(), SymAlg.RC4);
        assertArrayEquals(data, this.<byte[]>call(cb -> ulanKey.decryptEnvelope(envelope, CertType.RSA2048, "654321", cb)));
    }

    @Test
    public void reportsARequestBeforeAnyConnection() {
        UlanKey ulanKey = UlanKey.getInstance(app);
        // A request made before any connect fails with this message instead of waiting.
        assertEquals("not connected", this.<SealImage>failure(ulanKey::fetchSealImage));
    }

    @Test
    public void takesTheNextRequestAfterAReceiveTimeout() {
        UlanKey ulanKey = UlanKey.getInstance(app);
        this.<ConnectionProps>call(cb -> ulanKey.connect("", ConnectType.BLE, cb));
        // While silent the key sends no answer, so the fetch must fail with a timeout; clearing it
        // shows the next request still succeeds on the same connection.
        key.silent = true;
        assertEquals("receive data timeout", this.<SealImage>failure(ulanKey::fetchSealImage));
        key.silent = false;
        assertArrayEquals(key.sealPicture, this.<SealImage>call(ulanKey::fetchSealImage).getImageData());
    }

    @Test
    public void connectsWhenBluetoothIsBackOn() {
        UlanKey ulanKey = UlanKey.getInstance(app);
        this.<ConnectionProps>call(cb -> ulanKey.connect("", ConnectType.BLE, cb));
        this.<Boolean>call(ulanKey::disconnect);
        ShadowBluetoothAdapter adapter = shadowOf(app.getSystemService(BluetoothManager.class).getAdapter());
        // BLE scanning is made unavailable together with the adapter, so connecting must fail at
        // the scan; re-enabling the adapter alone is then enough to connect and read the key id.
        adapter.setBleScanAlwaysAvailable(false);
        adapter.setEnabled(false);
        assertEquals("startLeScan failed", this.<ConnectionProps>failure(cb -> ulanKey.connect("", ConnectType.BLE, cb)));
        adapter.setEnabled(true);
        assertEquals(key.id, new String(this.<ConnectionProps>call(cb -> ulanKey.connect("", ConnectType.BLE, cb)).getKeyId()));
    }

    @Test
    public void writesShortAndLongFramesWithoutWaiting() throws Exception {
        UlanKey ulanKey = UlanKey.getInstance(app);
        this.<ConnectionProps>call(cb -> ulanKey.connect("", ConnectType.BLE, cb));
        // data shorter than the 6-byte head, then a frame of eleven packets
        Thread writer = new Thread(() -> {
            ConnectionManager.instance.send(new byte[4]);
            ConnectionManager.instance.send(new byte[200]);
        });
        // The sends run on their own thread so that a send that blocked shows up as a thread still
        // alive after five seconds, rather than as a test that hangs.
        writer.start();
        writer.join(5000);
        assertFalse(writer.isAlive());
    }

    @Test
    public void readsTheSealImage() {
        SigActivity sig = start(SigActivity.ACTION_READ_PIC, null);
        // Reading the seal picture needs no PIN, and the activity finishes on its own.
        await(sig::isFinishing);
        Intent result = shadowOf(sig).getResultIntent();
        assertArrayEquals(key.sealPicture, result.getByteArrayExtra(SigActivity.SIGNATURE_IMAGE));
        assertTrue(result.getStringExtra(SigActivity.SIGNATURE_RESULT).startsWith("User: 张三\nOrganization: Ulan Test"));
    }

    /** The result is the data's signature (SHA1withRSA) by the key's signing key. */
    private void assertSignedData(Intent result) throws Exception {
        assertTrue(result.getBooleanExtra(SigActivity.SIGNATURE_SUCCESS, false));
        // Verifies with the signing certificate's public key, so only the key's signing key could
        // have produced the result.
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key.signCertificate());
        verifier.update(data);
        assertTrue(verifier.verify(Base64.decode(result.getStringExtra(SigActivity.SIGNATURE_RESULT), Base64.DEFAULT)));
    }

    /** Action 1 as callsign asks it (RSA2048, SHA1, PKCS#1), the PIN typed when asked. */
    private SigActivity signWith(String pin) {
        return sign(start(SigActivity.ACTION_SIGN_MANUAL, data), pin);
    }

    /** The PIN typed when the signing screen asks it. */
    private static SigActivity sign(SigActivity sig, String pin) {
        EditText pinField = sig.findViewById(R.id.pin);
        // The PIN field appears only once the screen asks for it; the PIN is set as plain text
        // before confirming.
        await(() -> pinField.getVisibility() == View.VISIBLE);
        pinField.setText(pin);
        sig.findViewById(R.id.confirm).performClick();
        await(sig::isFinishing);
        return sig;
    }

    private SigActivity start(int action, byte[] signatureData) {
        return start(action, signatureData, ConnectType.BLE, SignHash.SHA1);
    }

    /** The intent JavascriptfaceBluetooth builds for the action, started for result with request code 0. */
    private SigActivity start(int action, byte[] signatureData, ConnectType link, SignHash hash) {
        // A separate caller activity lets the intent pass through startActivityForResult, and
        // SigActivity is built from the intent the shadow recorded.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent();
        intent.setClass(caller, SigActivity.class);
        intent.putExtra("UlanSignature.SigActivity.ConnectType", link.getValue());
        intent.putExtra("UlanSignature.SigActivity.CertType", CertType.RSA2048.getValue());
        // Only envelope encryption gets the algorithm extra and only the two signing actions get
        // hash and format; certificate and picture reads get neither.
        if (action == SigActivity.ACTION_ENCRYPT_ENVELOPE) {
            intent.putExtra("UlanSignature.SigActivity.aynAlgName", 1);
        } else if (action == SigActivity.ACTION_SIGN_MANUAL || action == SigActivity.ACTION_SIGN_EXTERN_HASH) {
            intent.putExtra("UlanSignature.SigActivity.HashAlgorithm", hash.getValue());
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

    /** The message of the error the request reports. */
    private <T> String failure(Consumer<UlanCallback<T>> request) {
        // If the request succeeds, assertThrows fails the test; otherwise the message of the
        // CodeException that call rethrew is returned.
        return assertThrows(AssertionError.class, () -> call(request)).getMessage();
    }

    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<UlanCallback<T>> request) {
        // A one-slot array lets the anonymous callback store its answer, and a null result is
        // stored as Boolean.TRUE so that await can tell "answered with nothing" from "not answered
        // yet".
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
        // A reported CodeException becomes an AssertionError carrying its message, which failure
        // reads back.
        if (outcome[0] instanceof CodeException) {
            throw new AssertionError(((CodeException) outcome[0]).getMessage());
        }
        return (T) outcome[0];
    }

    /** Lets the device's time pass (10 s at most) until done. */
    private static void await(BooleanSupplier done) {
        // 400 steps of 25 ms give at most ten seconds of looper time, not wall-clock time; the
        // assert below fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }
}
