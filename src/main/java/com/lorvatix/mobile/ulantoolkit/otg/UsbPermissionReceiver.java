package com.lorvatix.mobile.ulantoolkit.otg;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

/**
 * Receives USB attach, detach and permission broadcasts for one OtgController and reports each
 * outcome to that controller's listener.
 */
public final class UsbPermissionReceiver extends BroadcastReceiver {
	public OtgController owner;

	public UsbPermissionReceiver(OtgController owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.info(OtgController.tag(), "onReceive Action: " + action);
		if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) { // OTG设备接入
			LogUtil.info(OtgController.tag(), "ACTION_USB_DEVICE_ATTACHED");
			synchronized (this) {
				UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				// check whether the caller has the permission to use the USB device
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					LogUtil.info(OtgController.tag(), "OTG PERMISSION: true");
					// permission granted for device
					if (usbDevice != null) {
						OtgController.listener(owner).onPermissionGranted(usbDevice);
					}
				} else {
					LogUtil.info(OtgController.tag(), "OTG PERMISSION: false");
					// otg插入时，自动请求otg权限
					PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
							new Intent(OtgController.ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
							PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
					// The system answers through the PendingIntent, which broadcasts the custom
					// action handled in the last branch. FLAG_ONE_SHOT lets it be used only once;
					// FLAG_MUTABLE lets the system add the device and the grant to it, and a
					// mutable one must name its package.
					OtgController.usbManager(owner).requestPermission(usbDevice, permissionIntent);
				}
			}
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) { // OTG设备断开
			LogUtil.info(OtgController.tag(), "ACTION_USB_DEVICE_DETACHED");
			synchronized (this) {
				UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				String detachedDeviceName = usbDevice.getDeviceName();
				// Only a detach of the device this controller holds is reported. Detaches of other
				// devices are ignored, and so is any detach while no device is held.
				if (OtgController.device(owner) != null && OtgController.device(owner).getDeviceName().equals(detachedDeviceName)) {
					OtgController.listener(owner).onDetached();
				}
			}
		} else if (OtgController.ACTION_USB_PERMISSION.equals(action)) { // OTG权限获取
			LogUtil.info(OtgController.tag(), "ACTION_USB_PERMISSION");
			synchronized (this) {
				// This is the reply to the request made on attach. A denial is dropped without
				// telling the listener.
				UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					if (usbDevice != null) {
						OtgController.listener(owner).onPermissionGranted(usbDevice);
					}
				}
			}
		}
	}
}
