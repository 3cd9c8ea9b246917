/*
 * Callbacks that report readiness, USB permission, received data, errors and device detachment.
 */
package com.lorvatix.mobile.ulantoolkit.otg;

import android.hardware.usb.UsbDevice;

public interface OtgListener
{
	void onReady();


	void onPermissionGranted(UsbDevice device);


	void onDataReceived(byte[] data);


	void onError();

	void onDetached();
}
