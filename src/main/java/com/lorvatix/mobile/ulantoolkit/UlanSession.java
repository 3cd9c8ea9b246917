/*
 * Runs one device command at a time. Each public operation packs its arguments into CommandParams
 * and goes through startCommand, which under the session lock refuses overlap, starts the
 * ApduEngine, stores the command and callback, sends the first APDU and arms a 5 s receive
 * timeout. DeviceEventHandler then feeds replies to the engine and reports through the stored
 * callback. Commands need a completed connect, because only onConnectResult creates the engine,
 * and it first runs the encrypted-transmit handshake before the connect callback hears back.
 * disconnect sends a close APDU and shuts the link 100 ms later.
 */
package com.lorvatix.mobile.ulantoolkit;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.lorvatix.mobile.ulantoolkit.apdu.ApduCommand;
import com.lorvatix.mobile.ulantoolkit.apdu.ApduEngine;
import com.lorvatix.mobile.ulantoolkit.apdu.ApduResponse;
import com.lorvatix.mobile.ulantoolkit.apdu.CommandParams;
import com.lorvatix.mobile.ulantoolkit.certificate.Certificate;
import com.lorvatix.mobile.ulantoolkit.common.CertType;
import com.lorvatix.mobile.ulantoolkit.common.CertUsage;
import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.common.ConnectionProps;
import com.lorvatix.mobile.ulantoolkit.common.JniResult;
import com.lorvatix.mobile.ulantoolkit.common.SignParams;
import com.lorvatix.mobile.ulantoolkit.common.SymAlg;
import com.lorvatix.mobile.ulantoolkit.connection.ConnectionListener;
import com.lorvatix.mobile.ulantoolkit.connection.ConnectionManager;
import com.lorvatix.mobile.ulantoolkit.envelope.CMSEnvelope;
import com.lorvatix.mobile.ulantoolkit.seal.SealImage;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;
import com.lorvatix.mobile.ulantoolkit.util.XMLParser;

public class UlanSession {
    public static UlanSession instance;
    /**
     * Used only by sign to set contentFlag; the constructor replaces it only when given a non-null
     * parser.
     */
    public XMLParser xmlParser = new XMLParser();
    public static String LOG_TAG = "com.lorvatix.mobile.ulantoolkit.a";
    public Context context;
    /**
     * Null until the first successful connect result; disconnect stops the engine but keeps the
     * reference.
     */
    public ApduEngine engine;
    /**
     * True from the first APDU of a command until its final reply, a receive error or timeout, or a
     * link drop.
     * startCommand rejects new commands while it is set.
     */
    public boolean processing = false;
    public ConnectionManager deviceConnection;
    public byte[] keyId;
    public ConnectType connectType;
    /**
     * DeviceEventHandler switches on this to build the result and to tell a requested disconnect
     * from a link drop.
     */
    public ApduCommand command;
    /**
     * Raw type, so the result object built in DeviceEventHandler is passed unchecked. It starts as
     * NoOpCallback and is replaced by each connect, each disconnect and each accepted command.
     */
    public UlanCallback callback;
    public DisconnectListener disconnectListener;
    /**
     * A no-argument Handler binds to the Looper of the creating thread, so getInstance must first
     * run on a thread with a Looper; timeouts and delayed disconnects run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * A single instance lets removeCallbacks cancel every pending post of it.
     */
    public final Runnable receiveTimeoutTask = new ReceiveTimeoutTask(this);

    /**
     * Field initializers run before the constructor body, so this listener already exists when it
     * is handed to ConnectionManager.
     */
    public ConnectionListener deviceListener = new DeviceEventHandler(this);

    public UlanSession(Context context, XMLParser xmlParser) {
        // The application context is kept and later supplies the engine's files directory;
        // ConnectionManager receives the context as passed.
        this.context = context.getApplicationContext();
        if (xmlParser != null) {
            this.xmlParser = xmlParser;
        }

        // Makes the callback non-null before any operation, because timeout and disconnect reports
        // call it without a null check.
        this.callback = new NoOpCallback(this);
        this.deviceConnection = ConnectionManager.getInstance(context, deviceListener);
    }

    public static UlanSession getInstance(Context context) {
        if (instance == null) {
            // The first context wins, and LogUtil is initialised once with that context.
            instance = new UlanSession(context, null);
            LogUtil.init(context);
        }
        return instance;
    }

    public static String getVersion() {
        return "4.0.0.5";
    }

    public final void setDisconnectListener(DisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    public final void connect(String deviceInfo, UlanCallback<ConnectionProps> callback) {
        CodeException ce;
        // When a connection already exists, the error goes straight to the given callback, and the
        // stored command and callback stay as they were.
        if (!deviceConnection.isConnected()) {
            synchronized (this) {
                command = ApduCommand.COMMAND_CONNECT;
                this.callback = callback;
            }

            try {
                // On success the outcome arrives later, through DeviceEventHandler.onConnectResult
                // and the handshake it starts.
                deviceConnection.connect(deviceInfo);
                return;
            } catch (CodeException e) {
                ce = e;
                callback = this.callback;
            }
        } else {
            ce = new CodeException(CodeException.CFCA_ERROR_ALREADY_CONNECTION, "connection is already established");
        }
        callback.onError(ce);
    }

    /**
     * Unlike the other overload, this one has no already-connected check; a connect failure goes
     * to the callback just stored.
     */
    public final void connect(String deviceInfo, ConnectType connectType, UlanCallback<ConnectionProps> callback) {
        synchronized (this) {
            command = ApduCommand.COMMAND_CONNECT;
            this.callback = callback;
        }

        try {
            deviceConnection.connect(deviceInfo, connectType);
        } catch (CodeException e) {
            this.callback.onError(e);
        }
    }

    public final boolean isConnected() {
        return deviceConnection.isConnected();
    }

    public final void disconnect(UlanCallback<Boolean> callback) {
        // Cancelled first so that a pending timeout cannot report an error to the disconnect
        // callback.
        stopReceiveTimeout();
        synchronized (this) {
            // The disconnect callback replaces the current one, so any later report, including the
            // one from onDisconnected, goes to it.
            command = ApduCommand.COMMAND_DISCONNECT;
            this.callback = callback;
        }

        if (engine != null) engine.stop();
        // The close APDU is sent only over a live link, but the delayed close below is posted
        // either way.
        if (deviceConnection.isConnected()) {
            LogUtil.log(LOG_TAG, "send close apdu");
            // close command APDU
            deviceConnection.send(new byte[]{(byte) 0xb0, (byte) 0xf2, 0x00, 0x00, 0x00, 0x00});
        }
        // Waits 100 ms after the close APDU before closing the link. The callback's true result
        // comes from DeviceEventHandler.onDisconnected.
        handler.postDelayed(new DisconnectRunnable(this), 100);
    }

    public final void changePin(String oldPin, String newPin, UlanCallback<Boolean> callback) {
        CommandParams params = new CommandParams();
        params.oldPin = oldPin;
        params.newPin = newPin;
        startCommand(ApduCommand.COMMAND_MODIFY_PIN, params, callback);
    }

    public final void fetchCertificate(CertType certType, CertUsage certUsage, UlanCallback<Certificate> callback) {
        CommandParams params = new CommandParams();
        params.certType = certType;
        params.certUsage = certUsage;
        startCommand(ApduCommand.COMMAND_FETCH_CERT, params, callback);
    }

    public final void sign(SignParams signParams, UlanCallback<String> callback) {
        CommandParams params = new CommandParams();
        params.pin = signParams.getPin();
        params.certType = signParams.getCertType();
        params.data = signParams.getData();
        params.signFormat = signParams.getSignFormat();
        params.signHash = signParams.getSignHash();
        params.externHash = signParams.isExternHash();
        // Tells the engine whether the data to sign is a transaction document, as judged by the
        // XML parser.
        params.contentFlag = xmlParser.isTransaction(signParams.getData());

        // Both commands return the signature as base64 text.
        startCommand(params.externHash ? ApduCommand.COMMAND_SIGN_EXTERN_HASH : ApduCommand.COMMAND_SIGN, params, callback);
    }

    public final void decryptEnvelope(String envelopeData, CertType certType, String pin, UlanCallback<byte[]> callback) {
        CommandParams params = new CommandParams();
        params.pin = pin;
        params.certType = certType;
        // A null envelope leaves the field unset for the engine to handle. Malformed base64 makes
        // Base64.decode throw IllegalArgumentException to the caller, not to the callback.
        if (envelopeData != null) {
            params.envelopeData = Base64.decode(envelopeData, Base64.DEFAULT);
        }
        startCommand(ApduCommand.COMMAND_DECRYPT_ENVELOPE, params, callback);
    }

    public final void fetchSealImage(UlanCallback<SealImage> callback) {
        CommandParams params = new CommandParams();
        startCommand(ApduCommand.COMMAND_FETCH_SEAL, params, callback);
    }

    /**
     * Local operation that needs no device: it checks the arguments, encrypts natively, then
     * returns base64. Every missing-argument case uses code CFCA_ERROR_INVALID_PARAMETER.
     */
    public static String encryptEnvelope(byte[] indata, CertType certType, byte[] derCert, SymAlg symAlg) throws CodeException {
        CodeException error = null;

        // Arguments are checked in order, and only the first missing one is reported.
        if (indata == null) {
            error = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "data is null");
        } else if (certType == null) {
            error = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "certType is null");
        } else if (derCert == null) {
            error = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "derCertData is null");
        } else if (symAlg == null) {
            error = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "symAlg is null");
        }
        if (error != null) {
            throw error;
        }

        JniResult<byte[]> jniResult = CMSEnvelope.encryptToEnvelope(indata, certType.getValue(), derCert, symAlg.getValue());
        // Any non-zero native code is thrown as a CodeException carrying that same code.
        if (jniResult.getCode() != 0) {
            throw new CodeException(jniResult.getCode(), "encrypt Envelope fail");
        } else {
            return Base64.encodeToString(jniResult.getResult(), Base64.DEFAULT);
        }
    }

    private void startCommand(ApduCommand command, CommandParams params, UlanCallback callback) {
        synchronized (this) {
            // A null callback stands for the stored one, which the connect handshake relies on.
            if (callback == null) callback = this.callback;
            // The whole check-and-start runs under the session lock, so two callers cannot both
            // pass this test.
            if (!processing) {
                try {
                    // Fails through the callback until a connection has completed, since engine is
                    // set only in DeviceEventHandler.onConnectResult.
                    if (engine == null) throw new CodeException(CodeException.CFCA_ERROR_BLE_DISCONNECTED, "not connected");
                    // Callback and command are stored only after start succeeds, so a rejected
                    // command leaves the running state untouched and is reported to its own
                    // callback.
                    engine.start(command, params);
                    this.callback = callback;
                    this.command = command;
                } catch (CodeException ce) {
                    callback.onError(ce);
                    return;
                }
                processing = true;

                // With no input, the engine's response carries the first APDU, which is sent at
                // once.
                ApduResponse response = engine.transmit(null);
                deviceConnection.send(response.getData());
                // Armed after each send; DeviceEventHandler cancels it on every reply and re-arms
                // it while more packets are expected.
                startReceiveTimeout();

            } else {
                // The running command keeps its callback. Only the new caller gets code
                // CFCA_ERROR_KEY_BUSY.
                callback.onError(new CodeException(CodeException.CFCA_ERROR_KEY_BUSY, "processing..."));
            }
        }
    }

    private void startReceiveTimeout() {

        // postDelayed keeps earlier posts of the same runnable, but removeCallbacks clears all of
        // them together.
        handler.postDelayed(receiveTimeoutTask, 5 * 1000);
        LogUtil.log(LOG_TAG, "set receiveTimeout callback");
    }

    private void stopReceiveTimeout() {
        handler.removeCallbacks(receiveTimeoutTask);
        LogUtil.log(LOG_TAG, "remove receiveTimeout callback");

    }

    /**
     * The static accessors below let DeviceEventHandler, ReceiveTimeoutTask and DisconnectRunnable
     * read and change session state; each setter returns the value it stores.
     */
    public static ApduEngine getEngine(UlanSession session) {
        return session.engine;
    }

    public static ApduEngine setEngine(UlanSession session, ApduEngine engine) {
        session.engine = engine;
        return engine;
    }

    public static ConnectType setConnectType(UlanSession session, ConnectType connectType) {
        session.connectType = connectType;
        return connectType;
    }

    /**
     * Lets DeviceEventHandler start the connect handshake with the same checks and timeout as the
     * public commands.
     */
    public static void sendCommand(UlanSession session, ApduCommand command, CommandParams params,
            UlanCallback callback) {
        session.startCommand(command, params, callback);
    }

    // always clears the flag, whatever value is passed
    public static boolean resetProcessing(UlanSession session, boolean value) {
        session.processing = false;
        return false;
    }

    public static byte[] setKeyId(UlanSession session, byte[] keyId) {
        session.keyId = keyId;
        return keyId;
    }

    public static UlanCallback getCallback(UlanSession session) {
        return session.callback;
    }

    public static void stopReceiveTimeoutOf(UlanSession session) {
        session.stopReceiveTimeout();
    }

    public static ApduCommand getCommand(UlanSession session) {
        return session.command;
    }

    public static byte[] getKeyId(UlanSession session) {
        return session.keyId;
    }

    public static ConnectType getConnectType(UlanSession session) {
        return session.connectType;
    }

    public static ConnectionManager getDeviceConnection(UlanSession session) {
        return session.deviceConnection;
    }

    public static void startReceiveTimeoutOf(UlanSession session) {
        session.startReceiveTimeout();
    }

    public static Context getContext(UlanSession session) {
        return session.context;
    }

    public static boolean isProcessing(UlanSession session) {
        return session.processing;
    }

    public static DisconnectListener getDisconnectListener(UlanSession session) {
        return session.disconnectListener;
    }
}
