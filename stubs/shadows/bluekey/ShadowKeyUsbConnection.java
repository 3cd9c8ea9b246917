package bluekey;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The USB cable between the device and a {@link BlueKey} plugged in by {@link #plug}: each bulk
 * OUT transfer is a whole request frame, and the next bulk IN read gives the key's reply (or -1
 * when it gives none). The key answers on the device's main looper, as it does over Bluetooth LE,
 * and that task waits until the reading thread has handled the reply (it sent its next frame or
 * waits for one), so that the app's receive timeout counts the device's time only.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowKeyUsbConnection extends ShadowUsbDeviceConnection {
    private static final Map<String, BlueKey> plugged = new HashMap<>();

    @RealObject
    private UsbDeviceConnection connection;
    private volatile int sent;
    private boolean answered;
    private boolean closed;
    private byte[] reply;

    /** Plugs the key into the device's USB port, the app allowed to use it: one interface, bulk IN and OUT. */
    static void plug(Context context, BlueKey key) {
        UsbInterface keyInterface = new UsbInterface(0, 0, "BLEKey", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        keyInterface.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "BLEKey", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[]{keyInterface});
        String name = "/dev/bus/usb/001/00" + (plugged.size() + 2);
        UsbDevice device = new UsbDevice.Builder(name, 0x1234, 0x5678, 0, 0, 0, "Ulan", "BLEKey", "1.0",
                new UsbConfiguration[]{configuration}, key.id, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return key.id;
                    }
                });
        plugged.put(name, key);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    @Resetter
    public static void unplugAll() {
        plugged.clear();
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        // The interface is always claimed here and force is ignored, where Android's
        // claimInterface returns false when the interface cannot be claimed.
        return true;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            BlueKey key = key();
            byte[] frame = Arrays.copyOf(buffer, length);
            int frameNumber;
            synchronized (this) {
                frameNumber = ++sent;
            }
            Thread link = Thread.currentThread();
            new Handler(Looper.getMainLooper()).post(() -> answer(key.answer(frame), frameNumber, link));
            // An OUT transfer always reports all length bytes sent, never the negative value
            // Android's bulkTransfer returns when a transfer fails.
            return length;
        }
        synchronized (this) {
            // A timeout of 0 gives -1 at once here unless a reply is already waiting, whereas
            // Android's bulkTransfer treats a timeout of 0 as waiting without limit.
            long end = System.currentTimeMillis() + timeout;
            while (!answered && !closed && System.currentTimeMillis() < end) {
                try {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            byte[] given = answered ? reply : null;
            answered = false;
            if (given == null) {
                return -1;
            }
            int count = Math.min(given.length, length);
            System.arraycopy(given, 0, buffer, 0, count);
            return count;
        }
    }

    @Implementation
    protected void close() {
        key().close();
        synchronized (this) {
            closed = true;
            notifyAll();
        }
    }

    private BlueKey key() {
        return plugged.get(((UsbDevice) ReflectionHelpers.getField(connection, "mDevice")).getDeviceName());
    }

    /** Gives the reply to the reading thread, then waits (10 s at most) until it has handled it. */
    private void answer(byte[] frame, int frameNumber, Thread link) {
        synchronized (this) {
            reply = frame;
            answered = true;
            notifyAll();
        }
        long end = System.currentTimeMillis() + 10_000;
        while (link.isAlive() && sent == frameNumber && link.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
