package bluekey;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * The key's Bluetooth LE side, on Robolectric's Bluetooth shadows. While no app is connected it
 * advertises every 100 ms to each LE scan: service 0xCB01 and its id as manufacturer data. On
 * connectGatt it offers service cb01 (write characteristic cd20, notify characteristic cd21) and
 * connects 50 ms later. It gathers the written packets (a 6-byte head, then 20-byte parts) into
 * frames and answers each, after the write, by notifications of at most 20 bytes once the app has
 * enabled them. As on Android, GATT callbacks reach the app posted to the main looper, not inside
 * the call that caused them, and none after the app closed the link.
 */
final class KeyRadio extends BluetoothGattCallback {
    static final String ADDRESS = "C8:DF:84:2A:5B:01";
    private static final UUID SERVICE = UUID.fromString("0000cb01-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000cd20-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000cd21-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BlueKey key;
    private final BluetoothManager manager;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private boolean connected;
    private boolean subscribed;

    KeyRadio(Context context, BlueKey key) {
        this.key = key;
        manager = context.getSystemService(BluetoothManager.class);
        adapter = manager.getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setGattConnectionInterceptor(this::connect);
    }

    void start() {
        handler.post(this::advertise);
    }

    private void advertise() {
        if (connected && shadowOf(gatt).isClosed()) {
            linkDown();
        }
        if (!connected) {
            byte[] id = key.id.getBytes();
            byte[] record = Arrays.copyOf(new byte[] {2, 0x01, 0x06, 3, 0x03, 0x01, (byte) 0xCB, (byte) (id.length + 1), (byte) 0xFF}, 31);
            System.arraycopy(id, 0, record, 9, id.length);
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                // Every scan callback gets the same record with a fixed RSSI of -60, where a real
                // radio reports a signal strength that varies from one advertisement to the next.
                scan.onLeScan(device, -60, record);
            }
        }
        handler.postDelayed(this::advertise, 100);
    }

    private void connect(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        // The link always comes up after a fixed 50 ms unless the app closed first, where a real
        // connection takes a varying time and can fail.
        handler.postDelayed(() -> {
            if (!shadow.isClosed()) {
                connected = true;
                shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
                shadow.notifyConnection(ADDRESS);
            }
        }, 50);
    }

    private void linkDown() {
        connected = false;
        subscribed = false;
        frame.reset();
        key.close();
        ShadowBluetoothManager.reset();
    }

    private void deliver(BluetoothGatt from, Runnable event) {
        handler.post(() -> {
            if (!shadowOf(from).isClosed()) {
                event.run();
            }
        });
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt from, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED && connected) {
            linkDown();
        }
        deliver(from, () -> app.onConnectionStateChange(from, status, newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt from, int status) {
        deliver(from, () -> app.onServicesDiscovered(from, status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt from, BluetoothGattDescriptor descriptor, int status) {
        subscribed = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        deliver(from, () -> app.onDescriptorWrite(from, descriptor, status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt from, BluetoothGattCharacteristic characteristic, int status) {
        byte[] packet = characteristic.getValue();
        deliver(from, () -> app.onCharacteristicWrite(from, characteristic, status));
        frame.write(packet, 0, packet.length);
        byte[] bytes = frame.toByteArray();
        if (bytes.length >= 6 && bytes.length >= 6 + ((bytes[4] & 0xFF) << 8 | bytes[5] & 0xFF)) {
            frame.reset();
            handler.post(() -> answer(from, bytes));
        }
    }

    private void answer(BluetoothGatt from, byte[] request) {
        byte[] reply = key.answer(request);
        if (reply == null || !connected || !subscribed || shadowOf(from).isClosed()) {
            return;
        }
        for (int i = 0; i < reply.length; i += 20) {
            byte[] part = Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20));
            notify.setValue(part);
            // Every part of a reply reaches the app at once in this loop, with no connection
            // interval between notifications as on a real Bluetooth LE link.
            app.onCharacteristicChanged(from, notify, part);
        }
    }
}
