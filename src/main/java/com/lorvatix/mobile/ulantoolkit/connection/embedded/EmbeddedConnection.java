/*
 * Adapts the platform's UlanDevice to the toolkit's connection interface. Writes, state queries
 * and disconnects go straight to the device, while the device's delegate callbacks come back here
 * and become ConnectionListener calls tagged EMBEDDED_DEVICE. Construction fails when UlanDevices
 * offers no device.
 */
package com.lorvatix.mobile.ulantoolkit.connection.embedded;

import android.content.Context;

import com.lorvatix.mobile.ulan.wear.UlanDevice;
import com.lorvatix.mobile.ulan.wear.UlanDeviceDelegate;
import com.lorvatix.mobile.ulan.wear.UlanDevices;
import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.connection.BaseConnection;
import com.lorvatix.mobile.ulantoolkit.connection.ConnectionListener;

/**
 * Link to a key built into a device (a wearable): the UlanDevice registered with UlanDevices
 * carries the frames and reports back as this delegate.
 */
public class EmbeddedConnection extends BaseConnection implements UlanDeviceDelegate {
    public ConnectionListener listener;
    public UlanDevice device;

    public EmbeddedConnection(Context context, ConnectionListener listener) throws CodeException {
        device = UlanDevices.getInstance(context).getUlanDevice();
        if (device == null) {
            // Thrown before the listener is set or the delegate registered, so an unsupported
            // device leaves no callbacks pointing at this object.
            throw new CodeException(CodeException.CFCA_ERROR_EMDEVICE_IS_NOT_SUPPORTED, "embedded device is not supported");
        }
        this.listener = listener;
        // Registered last, so a callback that arrives straight away already finds the listener
        // set.
        device.initDelegate(this);
    }

    public final void connect(String deviceInfo) {
        device.connect(deviceInfo);
    }

    @Override
    public final void write(byte[] data) {
        device.sendData(data);
    }

    @Override
    public final boolean isConnected() {
        return device.isConnected();
    }

    @Override
    public final void disconnect() {
        device.disconnect();
    }

    @Override
    public void onConnected(String address, Exception error) {
        // A null error means success and gives a null exception; any failure is wrapped under the
        // CFCA_ERROR_BLE_CONNECTION code, whatever its type.
        CodeException ce = error == null ? null : new CodeException(CodeException.CFCA_ERROR_BLE_CONNECTION, error);
        // The address string becomes bytes in the platform's default charset; a null address stays
        // null.
        listener.onConnectResult(address == null ? null : address.getBytes(), ce, ConnectType.EMBEDDED_DEVICE);
    }

    @Override
    public void onReceived(byte[] data, Exception error) {
        listener.onReceived(data, error);
    }

    @Override
    public void onDisconnected(Exception error) {
        listener.onDisconnected();
    }
}
