/*
 * Wraps the shared UlanSession so callers reach the key through one object. Apart from the
 * already-connected check in the two-argument connect, each operation passes its arguments and
 * callback straight to the session. Results arrive asynchronously on the UlanCallback given to
 * each call, except for encryptEnvelope, which runs locally and either returns or throws. A
 * connect must complete before any other device command, because the session builds its engine
 * only once the connection succeeds.
 */
package com.lorvatix.mobile.ulankey;

import android.content.Context;

import com.lorvatix.mobile.ulantoolkit.DisconnectListener;
import com.lorvatix.mobile.ulantoolkit.UlanCallback;
import com.lorvatix.mobile.ulantoolkit.UlanSession;
import com.lorvatix.mobile.ulantoolkit.certificate.Certificate;
import com.lorvatix.mobile.ulantoolkit.common.CertType;
import com.lorvatix.mobile.ulantoolkit.common.CertUsage;
import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.common.ConnectionProps;
import com.lorvatix.mobile.ulantoolkit.common.SignParams;
import com.lorvatix.mobile.ulantoolkit.common.SymAlg;
import com.lorvatix.mobile.ulantoolkit.seal.SealImage;

public class UlanKey {
    public UlanSession session;
    public static UlanKey instance;

    /**
     * UlanSession.getInstance returns a single shared object, so every UlanKey, even one built
     * directly, uses the same session state.
     */
    public UlanKey(Context context) {
        session = UlanSession.getInstance(context);
    }

    /**
     * Only the first context is used; later calls return the existing instance.
     */
    public static UlanKey getInstance(Context context) {
        if (instance == null) {
            instance = new UlanKey(context);
        }

        return instance;
    }

    public static String getVersion() {
        return UlanSession.getVersion();
    }

    public void connect(String deviceInfo, UlanCallback<ConnectionProps> callback) {
        // Checked here so the error reaches this callback. It uses the same code,
        // CFCA_ERROR_ALREADY_CONNECTION, that UlanSession uses for this case.
        if(isConnected()) {
            CodeException ce = new CodeException(CodeException.CFCA_ERROR_ALREADY_CONNECTION, "connection is already established");
            callback.onError(ce);
        } else {
            session.connect(deviceInfo, callback);
        }
    }

    /**
     * Unlike the two-argument form, this overload reports no already-connected error itself and
     * goes straight to the session.
     */
    public void connect(String deviceInfo, ConnectType connectType, UlanCallback<ConnectionProps> callback) {
        session.connect(deviceInfo, connectType, callback);
    }

    public boolean isConnected() {
        return session.isConnected();
    }

    public void disconnect(UlanCallback<Boolean> callback) {
        session.disconnect(callback);
    }

    public void changePin(String oldPin, String newPin, UlanCallback<Boolean> callback) {
        session.changePin(oldPin, newPin, callback);
    }

    public void fetchCertificate(CertType certType, CertUsage certUsage, UlanCallback<Certificate> callback) {
        session.fetchCertificate(certType, certUsage, callback);
    }

    public void sign(SignParams params, UlanCallback<String> callback) {
        session.sign(params, callback);
    }

    public void decryptEnvelope(String envelope, CertType certType, String pin, UlanCallback<byte[]> callback) {
        session.decryptEnvelope(envelope, certType, pin, callback);
    }

    /**
     * Needs no connection: it calls the static session method and reports failures by throwing,
     * not through a callback.
     */
    public String encryptEnvelope(byte[] indata, CertType certType, byte[] derCert, SymAlg symAlg) throws CodeException {
        return UlanSession.encryptEnvelope(indata, certType, derCert, symAlg);
    }

    public void fetchSealImage(UlanCallback<SealImage> callback) {
        session.fetchSealImage(callback);
    }

    /**
     * The listener is called after a link drop has been reported to the current callback; passing
     * null turns it off.
     */
    public void setDisconnectListener(DisconnectListener disconnectListener) {
        session.setDisconnectListener(disconnectListener);
    }

}
