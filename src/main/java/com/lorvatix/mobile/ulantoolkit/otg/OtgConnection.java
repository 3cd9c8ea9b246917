/*
 * Adapts OtgController to the toolkit's connection interface. connect starts the controller, and
 * the controller's permission, data, error and detach events are turned into ConnectionListener
 * calls tagged OTG.
 */
package com.lorvatix.mobile.ulantoolkit.otg;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.connection.BaseConnection;
import com.lorvatix.mobile.ulantoolkit.connection.ConnectionListener;

/**
 * The key over USB OTG, through an OtgController whose events it turns into connection events.
 */
public class OtgConnection extends BaseConnection implements OtgListener {
	public ConnectionListener listener;
	public OtgController controller;

	public OtgConnection(Context context, ConnectionListener listener) {
		this.listener = listener;
		controller = new OtgController(context, this);
	}

	public final void connect() {
		controller.start();
	}

	@Override
	public final void write(byte[] data) {
		controller.send(data);
	}

	@Override
	public final boolean isConnected() {
		// Connected means the controller's running flag, which a successful open sets and stop
		// clears.
		return OtgController.isRunning(controller);
	}

	@Override
	public final void disconnect() {
		controller.stop();
	}

	@Override
	public void onReady() {
		// The listener hears of a disconnection only through this controller event, never directly
		// from disconnect or onDetached.
		listener.onDisconnected();
	}

	@Override
	public void onPermissionGranted(UsbDevice device) {
		if (controller.open(device)) {
			// No address bytes are reported for OTG; a null exception marks success.
			listener.onConnectResult(null, null, ConnectType.OTG);
		} else {
			listener.onConnectResult(null, new CodeException(CodeException.CFCA_ERROR_OTG_CONNECTION, "OTG device open failed"), ConnectType.OTG);
		}
	}

	@Override
	public void onDataReceived(byte[] data) {
		listener.onReceived(data, null);
	}

	@Override
	public void onError() {
		// A failed transfer reaches the listener as a receive with null data, not as a
		// disconnection, and the controller is left running.
		listener.onReceived(null, new CodeException(CodeException.CFCA_ERROR_OTG_CONNECTION, "OTG transfer failed"));
	}

	@Override
	public void onDetached() {
		controller.stop();
	}
}
