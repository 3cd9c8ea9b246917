/*
 * Drives one USB key for its listener. start registers the broadcast receiver once and takes the
 * first attached device, handing it over at once when permission is held and asking the system
 * otherwise. open claims the device's first interface and starts a WaiterThread. send then passes
 * each frame to that thread through pendingData, which both sides share under the waiter's lock.
 * stop clears running, ends the thread, closes the port and posts releaseTask.
 */
package com.lorvatix.mobile.ulantoolkit.otg;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

import java.util.Arrays;

/**
 * A key plugged in over USB OTG: watches it come and go (UsbPermissionReceiver), opens it once
 * permitted, and lets WaiterThread write each frame and read the key's reply of one report.
 */
public class OtgController {
	public static final String TAG = "OtgController";
	public static final String ACTION_USB_PERMISSION = "com.lorvatix.mobile.ulantoolkit.connection.otg.OTGDevice";

	public Context context;
	public OtgListener listener;
	public UsbManager usbManager;
	/**
	 * Bound to the main looper, so releaseTask runs on the main thread whichever thread calls
	 * stop.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	public final Runnable releaseTask = new ReleaseTask(this);
	public final BroadcastReceiver usbReceiver = new UsbPermissionReceiver(this);
	/**
	 * Stops repeated start calls from registering the receiver twice; setReceiverRegistered lets
	 * other code reset it.
	 */
	public boolean receiverRegistered;
	public UsbDevice device;
	public Port connection;
	/** The frame to write, then the report just read. */
	public byte[] pendingData;
	public boolean running;
	public WaiterThread waiter;

	public OtgController(Context context, OtgListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	/**
	 * Listens for the key; one already plugged in is taken at once, or asked permission for.
	 */
	public final void start() {
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			filter.addAction(ACTION_USB_PERMISSION);
			// The overload that takes a flag exists only from API 33, hence the version check;
			// there the receiver is registered as exported.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				context.registerReceiver(usbReceiver, filter);
			}
			receiverRegistered = true;
		}
		for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
			if (usbManager.hasPermission(usbDevice)) {
				// Runs on the caller's thread, so OtgConnection has opened the device before start
				// returns.
				listener.onPermissionGranted(usbDevice);
			} else {
				// Mutable, so that the system's reply carries the device and the grant.
				usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(context, 0,
						new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE));
			}
			// Only the first device in the list is handled; with nothing attached, start only
			// leaves the receiver listening.
			return;
		}
	}

	/**
	 * Opens the key's first interface with its IN and OUT endpoints; false when it cannot.
	 */
	public final boolean open(UsbDevice usbDevice) {
		UsbInterface usbInterface = usbDevice.getInterface(0);
		UsbEndpoint in = null;
		UsbEndpoint out = null;
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint endpoint = usbInterface.getEndpoint(i);
			// Every endpoint that is not IN is taken as OUT; when a direction has several
			// endpoints, the last one listed wins.
			if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
				in = endpoint;
			} else {
				out = endpoint;
			}
		}
		UsbDeviceConnection usbConnection = usbManager.openDevice(usbDevice);
		// The conditions short-circuit, so the interface is claimed only once both endpoints and a
		// connection exist; force=true lets the claim detach a kernel driver bound to it.
		if (in == null || out == null || usbConnection == null || !usbConnection.claimInterface(usbInterface, true)) {
			LogUtil.error(TAG, "cannot open " + usbDevice.getDeviceName());
			return false;
		}
		device = usbDevice;
		connection = new Port(usbConnection, in, out);
		running = true;
		waiter = new WaiterThread(this);
		waiter.start();
		return true;
	}

	public final void send(byte[] data) {
		// Needs a successful open first, since waiter is null until then; the lock is the waiter
		// itself, so notifyAll wakes threads waiting on it.
		synchronized (waiter) {
			pendingData = data;
			waiter.notifyAll();
		}
	}

	/**
	 * Ends the link; ReleaseTask then tells the listener it is over.
	 */
	public final void stop() {
		// Cleared first, so isRunning, and with it OtgConnection.isConnected, reads false at once.
		running = false;
		// waiter is null only when no open has succeeded, and connection is then null as well, so
		// both steps are skipped together.
		if (waiter != null) {
			waiter.quit();
			connection.close();
		}
		device = null;
		// Posted on every stop, even when nothing was open.
		handler.post(releaseTask);
	}

	public static Handler handler(OtgController owner) {
		return owner.handler;
	}

	public static Runnable releaseTask(OtgController owner) {
		return owner.releaseTask;
	}

	public static boolean isReceiverRegistered(OtgController owner) {
		return owner.receiverRegistered;
	}

	public static void setReceiverRegistered(OtgController owner, boolean registered) {
		owner.receiverRegistered = registered;
	}

	public static Context context(OtgController owner) {
		return owner.context;
	}

	public static BroadcastReceiver usbReceiver(OtgController owner) {
		return owner.usbReceiver;
	}

	public static OtgListener listener(OtgController owner) {
		return owner.listener;
	}

	public static String tag() {
		return TAG;
	}

	public static UsbManager usbManager(OtgController owner) {
		return owner.usbManager;
	}

	public static UsbDevice device(OtgController owner) {
		return owner.device;
	}

	public static byte[] pendingData(OtgController owner) {
		return owner.pendingData;
	}

	public static void setPendingData(OtgController owner, byte[] data) {
		owner.pendingData = data;
	}

	public static void resetPendingData(OtgController owner, byte[] data) {
		owner.pendingData = data;
	}

	public static boolean isRunning(OtgController owner) {
		return owner.running;
	}

	/**
	 * Takes the report just read (length bytes), leaving nothing to write.
	 */
	public static byte[] readData(OtgController owner, int length) {
		// Takes and clears in one step, so the waiter has nothing left to write again. copyOf cuts
		// or zero-pads to length: a 64-byte report gives its first 10 bytes for length 10, and
		// adds 16 trailing zeros for length 80.
		byte[] data = owner.pendingData;
		owner.pendingData = null;
		return data == null ? null : Arrays.copyOf(data, length);
	}

	public static Port connection(OtgController owner) {
		return owner.connection;
	}

	/**
	 * The opened key: transmit(0, n) writes the pending frame's n bytes, transmit(1, n) reads a
	 * report of n bytes, which receive() then gives (null after a write or a failed read).
	 */
	public final class Port {
		public UsbDeviceConnection usbConnection;
		public UsbEndpoint in;
		public UsbEndpoint out;
		public byte[] received;

		public Port(UsbDeviceConnection usbConnection, UsbEndpoint in, UsbEndpoint out) {
			this.usbConnection = usbConnection;
			this.in = in;
			this.out = out;
		}

		public int transmit(int kind, int length) {
			received = null;
			if (kind == 0) {
				// Kind 0 writes length bytes of the controller's pendingData through OUT, and any
				// other kind reads through IN; both wait at most 5000 ms.
				return usbConnection.bulkTransfer(out, pendingData, length, 5000);
			}
			byte[] buffer = new byte[length];
			int count = usbConnection.bulkTransfer(in, buffer, length, 5000);
			// A negative count means failure and zero means nothing was read. The whole buffer is
			// kept, so 20 bytes read for a 64-byte request leave 44 trailing zeros.
			if (count > 0) {
				received = buffer;
			}
			return count;
		}

		public byte[] receive() {
			return received;
		}

		public void close() {
			usbConnection.close();
		}
	}
}
