/*
 * Cancels its own pending post on the handler, then unregisters the USB receiver if it is flagged
 * as registered. The flag is cleared first, so a repeated run skips the unregister. Finally it
 * calls onReady.
 */
package com.lorvatix.mobile.ulantoolkit.otg;

/*
 * 释放USB资源Task：移除回调，注销已注册的BroadcastReceiver，并通知上层可以继续操作。
 */
public final class ReleaseTask implements Runnable {

	public OtgController owner;

	public ReleaseTask(OtgController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		OtgController.handler(owner).removeCallbacks(OtgController.releaseTask(owner));
		if (OtgController.isReceiverRegistered(owner)) {
			OtgController.setReceiverRegistered(owner, false);
			OtgController.context(owner).unregisterReceiver(OtgController.usbReceiver(owner));
		}
		OtgController.listener(owner).onReady();
	}
}
