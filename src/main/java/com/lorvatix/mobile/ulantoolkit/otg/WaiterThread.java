/*
 * A worker loop that waits on its own monitor until the controller holds pending data. It then
 * exchanges that data over the connection and, while the controller is running, reads a 147-byte
 * reply. Each non-null reply is passed to onDataReceived. quit sets the stop flag and wakes the
 * wait.
 */
package com.lorvatix.mobile.ulantoolkit.otg;

import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

/*
 * 发送信息线程
 */
public final class WaiterThread extends Thread {

	public boolean stopRequested = false;
	public OtgController owner;

	public WaiterThread(OtgController owner) {
		this.owner = owner;
	}

	public final void quit() {
		synchronized (this) {
			stopRequested = true;
			notifyAll();
		}
	}

	@Override
	public final void run() {
		while (!stopRequested) {
			try {
				synchronized (this) {
					if (OtgController.pendingData(owner) == null) {
						// The wait releases the monitor, and the notifyAll in quit wakes it. The
						// stop flag is checked again right after waking.
						super.wait();
					}
					if (stopRequested) {
						break;
					}
				}
				OtgController.connection(owner).transmit(0, OtgController.pendingData(owner).length);
				OtgController.setPendingData(owner, OtgController.connection(owner).receive());

				OtgController.resetPendingData(owner, null);

				// When the controller is not running, the loop goes back to waiting without
				// reading a reply.
				if (!OtgController.isRunning(owner)) {
					// 未处于运行状态时，不再接收数据
					continue;
				}

				/** √√√√√ 接收的数据 **/
				/** || || || || || 接收的数据 **/
				/** ↓↓↓↓↓ 接收的数据 **/
				OtgController.connection(owner).transmit(1, 147);
				OtgController.setPendingData(owner, OtgController.connection(owner).receive());
				byte[] result = OtgController.readData(owner, 147);

				// result为空时，跳过本次处理
				if (result == null) {
					LogUtil.error(OtgController.tag(), "ERROR: received data is null");
					continue;
				}

				// 未处于运行状态时，跳过本次处理
				if (!OtgController.isRunning(owner)) {
					continue;
				}
				// quit may have been called during the exchange, so the stop flag is checked again
				// before delivering the data.
				if (!stopRequested) {
					OtgController.listener(owner).onDataReceived(result);
				}
			} catch (InterruptedException e) {
				LogUtil.info(OtgController.tag(), "InterruptedException", e);
			}
		}
		LogUtil.info(OtgController.tag(), "Waiter Thread Finish");
	}
}
