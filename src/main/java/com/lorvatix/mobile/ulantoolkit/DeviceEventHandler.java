/*
 * Completes each device command from connection events, reading and writing all state through
 * UlanSession's static accessors. A successful connect stores the key id and connect type, builds
 * the ApduEngine and runs the encrypted-transmit handshake, whose success hands ConnectionProps to
 * the connect callback. Each received packet cancels the receive timeout and goes through the
 * engine. The engine then ends the command with a result or an error, yields another APDU to send,
 * or leaves the command waiting; the last two cases re-arm the timeout.
 */
package com.lorvatix.mobile.ulantoolkit;

import android.util.Base64;

import com.lorvatix.mobile.ulantoolkit.apdu.ApduCommand;
import com.lorvatix.mobile.ulantoolkit.apdu.ApduEngine;
import com.lorvatix.mobile.ulantoolkit.apdu.ApduResponse;
import com.lorvatix.mobile.ulantoolkit.apdu.CommandParams;
import com.lorvatix.mobile.ulantoolkit.certificate.CertificateImpl;
import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.common.ConnectionProps;
import com.lorvatix.mobile.ulantoolkit.connection.ConnectionListener;
import com.lorvatix.mobile.ulantoolkit.seal.SealImageDecoder;
import com.lorvatix.mobile.ulantoolkit.seal.SealResolver;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

/**
 * Turns connection events and device replies into results on the session's current callback.
 * onConnectResult handles the connect outcome, onReceived handles received data or receive errors, and
 * onDisconnected handles the link ending.
 */
public final class DeviceEventHandler implements ConnectionListener {
    public UlanSession session;

    public DeviceEventHandler(UlanSession session) {
        this.session = session;
    }

    @Override
    public final void onDisconnected() {
        // A drop after disconnect() set COMMAND_DISCONNECT is the expected end, so the disconnect
        // callback gets its true result here.
        if (UlanSession.getCommand(this.session) == ApduCommand.COMMAND_DISCONNECT) {
            UlanSession.getCallback(this.session).onResult(true);
        } else if (UlanSession.isProcessing(this.session)) {
            CodeException ce = new CodeException(CodeException.CFCA_ERROR_BLE_DISCONNECTED, "not normally disconnected");
            UlanSession.getCallback(this.session).onError(ce);
        } else {
            LogUtil.log(UlanSession.LOG_TAG, "Disconnect and apduEngine is not processing");
        }
        UlanSession.resetProcessing(this.session, false);
        // The listener hears of the drop only after the callback has been told and processing
        // cleared.
        if (UlanSession.getDisconnectListener(this.session) != null) {
            UlanSession.getDisconnectListener(this.session).onDisconnected();
        }
    }

    @Override
    public final void onConnectResult(byte[] keyId, CodeException error, ConnectType connectType) {
        if (error == null) {
            UlanSession.setKeyId(this.session, keyId);
            UlanSession.setConnectType(this.session, connectType);
            // The engine gets the app's private files directory as its data path.
            String datapath = UlanSession.getContext(this.session).getApplicationContext().getFilesDir().getPath();
            UlanSession.setEngine(this.session, ApduEngine.getInstance(datapath));
            // Passing the stored connect callback means the handshake's ConnectionProps or error
            // reaches the original connect caller.
            UlanSession.sendCommand(this.session, ApduCommand.COMMAND_ENCRYPT_TRANSMIT, new CommandParams(),
                    UlanSession.getCallback(this.session));
        } else {
            UlanSession.getCallback(this.session).onError(error);
        }
    }

    @Override
    public final void onReceived(byte[] data, Exception e) {
        LogUtil.logHex("Receiving Data----->", CommandParams.toHexString(data));
        // Cancelling first stops the timeout from firing while this packet is handled; it is
        // re-armed at the end only when more data is expected.
        UlanSession.stopReceiveTimeoutOf(this.session);
        // Packets that arrive while the engine is not started are dropped, and the timeout is not
        // re-armed.
        if (UlanSession.getEngine(this.session).isStarted()) {
            if (e != null) {
                UlanSession.resetProcessing(this.session, false);
                CodeException ce = new CodeException(CodeException.CFCA_FAIL, e);
                if (UlanSession.getCallback(this.session) != null) {
                    UlanSession.getCallback(this.session).onError(ce);
                }
            } else {
                // The engine consumes the packet and returns a state. Success ends the command,
                // pending carries the next APDU, idle sends nothing, and any other state is an
                // error code.
                ApduResponse response = UlanSession.getEngine(this.session).transmit(data);
                if (response.getCode() == ApduResponse.STATE_SUCCESS) {
                    UlanSession.resetProcessing(this.session, false);
                    if (UlanSession.getCallback(this.session) != null) {
                        // Locks the session as startCommand does, so command and callback are read
                        // together while no new command can replace them. Monitors are reentrant,
                        // so a callback that starts the next command from here does not block.
                        synchronized (this.session) {
                            Object result;
                            CodeException ce = null;

                            switch (UlanSession.getCommand(this.session)) {
                                case COMMAND_ENCRYPT_TRANSMIT:
                                    result = new ConnectionProps(UlanSession.getKeyId(this.session), UlanSession.getConnectType(this.session));
                                    break;
                                case COMMAND_DISCONNECT:
                                case COMMAND_CONNECT:
                                // Connect, disconnect and unlisted commands produce a null result.
                                default:
                                    result = null;
                                    break;
                                case COMMAND_MODIFY_PIN:
                                    result = true;
                                    break;
                                case COMMAND_FETCH_CERT:
                                    try {
                                        // A certificate that fails to parse is reported as that
                                        // parse error instead of a result.
                                        result = CertificateImpl.getInstance(response.getData());
                                    } catch (CodeException e2) {
                                        result = null;
                                        ce = e2;
                                    }
                                    break;
                                case COMMAND_SIGN:
                                case COMMAND_SIGN_EXTERN_HASH:
                                    // Base64.DEFAULT wraps lines and ends with a newline, so the
                                    // signature text may span several lines.
                                    result = Base64.encodeToString(response.getData(), Base64.DEFAULT);
                                    break;
                                case COMMAND_DECRYPT_ENVELOPE:
                                    result = response.getData();
                                    break;
                                case COMMAND_FETCH_SEAL:
                                    // SealResolver first unpacks the reply, then its image bytes
                                    // are decoded; a failed unpack becomes
                                    // CFCA_ERROR_INTERNAL_RUNTIME.
                                    if (SealResolver.getInstance().resolve(response.getData())) {
                                        result = SealImageDecoder.getInstance().decode(SealResolver.getInstance().getImageData());
                                    } else {
                                        result = null;
                                        ce = new CodeException(CodeException.CFCA_ERROR_INTERNAL_RUNTIME, "SealImage resolve failed");
                                    }
                                    break;
                            }

                            // A disconnect gets its result from onDisconnected, so nothing is reported
                            // here.
                            if (UlanSession.getCommand(this.session) != ApduCommand.COMMAND_DISCONNECT) {
                                if (ce == null) {
                                    UlanSession.getCallback(this.session).onResult(result);
                                } else {
                                    UlanSession.getCallback(this.session).onError(ce);
                                }
                            }
                        }
                    }
                    return;
                } else if (response.getCode() == ApduResponse.STATE_PENDING) {
                    // In a multi-packet exchange the engine's next APDU goes out, and control
                    // falls through to re-arm the timeout for its reply.
                    UlanSession.getDeviceConnection(this.session).send(response.getData());
                } else if (response.getCode() != ApduResponse.STATE_IDLE) {
                    synchronized (this.session) {
                        UlanSession.resetProcessing(this.session, false);
                        // The engine's state code itself becomes the error code, with its message.
                        CodeException ce = new CodeException(response.getCode(), response.getMessage());
                        if (UlanSession.getCallback(this.session) != null) {
                            UlanSession.getCallback(this.session).onError(ce);
                        }
                    }

                    return;
                }

                // Reached only for the pending and idle states; the success and error branches
                // return before it.
                UlanSession.startReceiveTimeoutOf(this.session);
            }
        }
    }
}
