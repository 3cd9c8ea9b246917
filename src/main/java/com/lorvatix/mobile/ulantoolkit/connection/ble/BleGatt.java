/*
 * Wraps the Android Bluetooth adapter and one GATT client as a process-wide singleton. getInstance
 * checks platform support once; startScan runs an LE scan with scanTimeoutTask scheduled 120 s
 * later unless stopScan removes it. connect opens a GATT link to a found address, and
 * pickCharacteristics selects the write characteristic and queues the rest for notifications
 * enabled one per call. writeData and disconnect act on the current link. Events go out through
 * the BleCallback supplied at first creation, and disconnectRequested, checked under the
 * gattCallback monitor, decides whether a requested disconnect is reported as a loss.
 */
package com.lorvatix.mobile.ulantoolkit.connection.ble;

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

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

public class BleGatt
{
  public static final String TAG = "f";

  public BluetoothManager bluetoothManager;

  public BluetoothAdapter adapter;

  public BluetoothGatt gatt;

  public BluetoothGattCharacteristic writeCharacteristic;

  public String deviceAddress;

  public LinkedBlockingQueue<BluetoothGattCharacteristic> notifyQueue = new LinkedBlockingQueue<>();

  /**
   * Set by disconnect and cleared by connect or resetDisconnectRequested; read under the
   * gattCallback monitor.
   */
  public boolean disconnectRequested = false;

  /**
   * True between startScan and stopScan; makes repeated startScan calls no-ops and lets disconnect
   * stop a running scan.
   */
  public boolean scanning = false;

  public Context context;

  public Handler handler;

  public BleCallback callback;

  public static BleGatt instance;

  public final BluetoothGattCallback gattCallback = new GattCallback(this);

  public final BluetoothAdapter.LeScanCallback scanCallback = new LeScanResultCallback(this);

  public final Runnable scanTimeoutTask = new ScanTimeoutTask(this);

  public static BleGatt getInstance(Context context, BleCallback bleCallback)
    throws CodeException
  {
    // Later calls return the existing instance and ignore their context and callback.
    if (instance == null)
    {
      instance = new BleGatt();

      instance.context = context;

      // This Handler is bound to the looper of the thread making the first call, which runs
      // scanTimeoutTask and the task posted by disconnect.
      instance.handler = new Handler();

      if (bleCallback == null)
      {
        bleCallback = new DefaultBleCallback(instance);
      }

      instance.callback = bleCallback;

      if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
      {
        CodeException noFeatureException = new CodeException(CodeException.CFCA_ERROR_BLE_CONNECTION, "has no system feature FEATURE_BLUETOOTH_LE");

        LogUtil.debug(TAG, "has no system feature FEATURE_BLUETOOTH_LE.", noFeatureException);

        // Each failure resets instance to null before throwing, so a later call, for example after
        // Bluetooth is switched on, builds it again.
        instance = null;

        throw noFeatureException;
      }

      if (instance.bluetoothManager == null)
      {
        instance.bluetoothManager = ((BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE));
        if (instance.bluetoothManager == null) {
          CodeException managerException = new CodeException(CodeException.CFCA_ERROR_BLE_CONNECTION, "Unable to initialize BluetoothManager.");

          LogUtil.debug(TAG, "Unable to initialize BluetoothManager.", managerException);

          instance = null;

          throw managerException;
        }
      }

      instance.adapter = instance.bluetoothManager.getAdapter();
      if (instance.adapter == null)
      {
        CodeException adapterException = new CodeException(CodeException.CFCA_ERROR_BLE_CONNECTION, "Unable to obtain a BluetoothAdapter.");

        LogUtil.debug(TAG, "Unable to obtain a BluetoothAdapter.", adapterException);

        instance = null;

        throw adapterException;
      }

      if (!instance.adapter.isEnabled())
      {
        CodeException bluetoothException = new CodeException(CodeException.CFCA_ERROR_BLE_CONNECTION, "Bluetooth is closed.");

        LogUtil.debug(TAG, "Bluetooth is closed.", bluetoothException);

        instance = null;

        throw bluetoothException;
      }

      LogUtil.debug(TAG, "BluetoothLE initialized");
    }

    return instance;
  }

  public final void startScan() throws CodeException
  {
    if (scanning)
    {
      return;
    }

    scanning = true;

    if (handler != null)
    {
      handler.postDelayed(scanTimeoutTask, 120000L);
    }

    // A previous GATT client is closed before scanning so no old link stays open while a new
    // device is sought.
    if (gatt != null)
    {
      gatt.close();
      gatt = null;
    }

    if (!adapter.startLeScan(scanCallback))
    {
      CodeException scanException = new CodeException(CodeException.CFCA_ERROR_BLE_CONNECTION, "startLeScan failed");

      LogUtil.debug(TAG, "bluetoothAdapter.startLeScan failed", scanException);

      // No scan runs, so a later call may start one.
      stopScan();

      throw scanException;
    }
  }

  public final void stopScan()
  {
    // Also undoes a failed startScan; with no running scan it only clears the flag and removes a
    // pending timeout task.
    scanning = false;

    if (handler != null)
    {
      handler.removeCallbacks(scanTimeoutTask);
    }

    if (adapter != null)
    {
      adapter.stopLeScan(scanCallback);
    }
  }

  public final boolean connect(String address)
  {
    if ((adapter == null) || (address == null))
    {
      LogUtil.info(TAG, "BluetoothAdapter not initialized or unspecified address");

      return false;
    }

    // The old client is closed and then replaced below by the new one from connectGatt.
    if (gatt != null)
    {
      gatt.close();

      LogUtil.debug(TAG, "connectAddress(): bluetoothGatt != null");
    }

    BluetoothDevice device = adapter.getRemoteDevice(address);

    // The assignment holds the gattCallback monitor, the same one disconnect takes before
    // reporting a loss.
    synchronized (gattCallback)
    {
      gatt = device.connectGatt(context, false, gattCallback);
    }

    LogUtil.debug(TAG, "Trying to create a new connection.");

    deviceAddress = address;

    // A new connect cancels the loss report of a disconnect that has not yet reached its
    // synchronized check.
    disconnectRequested = false;

    return true;
  }

  public final void writeData(byte[] data)
  {
    // Nothing is written until pickCharacteristics has found the write characteristic.
    if ((gatt == null) || (writeCharacteristic == null) || (data == null) || (data.length == 0))
    {
      return;
    }

    // The characteristic uses WRITE_TYPE_NO_RESPONSE, set in pickCharacteristics.
    writeCharacteristic.setValue(data);

    gatt.writeCharacteristic(writeCharacteristic);
  }

  /**
   * With reportLoss true, onConnectionLost is reported synchronously unless disconnectRequested was
   * cleared in between.
   */
  public final void disconnect(boolean reportLoss)
  {
    disconnectRequested = true;

    LogUtil.debug(TAG, "disconnecting ");

    if (scanning)
    {
      LogUtil.debug(TAG, "disconnect():isScanning ");

      stopScan();
    }

    if ((adapter == null) || (gatt == null))
    {
      LogUtil.debug(TAG, "Not Connected!");
    }
    else
    {
      gatt.disconnect();
    }

    // The delayed task is posted even when no GATT client exists.
    handler.postDelayed(new DisconnectTask(this), 10L);

    if (reportLoss)
    {
      synchronized (gattCallback)
      {
        if (disconnectRequested)
        {
          this.callback.onConnectionLost();
        }
      }
    }
  }

  public final boolean isConnected()
  {
    LogUtil.debug(TAG, "isConnected() ");

    // deviceAddress is only set by connect(address), so before the first connect this returns
    // false.
    if ((bluetoothManager != null) && (adapter != null) && (deviceAddress != null))
    {
      BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);

      // Any state other than disconnected, including connecting, counts as connected.
      return bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) != BluetoothProfile.STATE_DISCONNECTED;
    }

    return false;
  }

  private boolean enableNextNotification()
  {
    // One queued characteristic is handled per call; true means one was taken, even if it was then
    // skipped, and false means the queue was empty.
    if ((notifyQueue != null) && (notifyQueue.size() != 0))
    {
      try
      {
        BluetoothGattCharacteristic characteristic = notifyQueue.take();

        if (characteristic == null)
        {
          LogUtil.debug(TAG, "Characteristic is null");

          return true;
        }

        if ((adapter == null) || (gatt == null))
        {
          LogUtil.debug(TAG, "BluetoothAdapter not initialized");

          return true;
        }

        // Enables notification locally, then writes ENABLE_NOTIFICATION_VALUE to the descriptor
        // with this UUID so the device starts sending; characteristics without that descriptor are
        // only enabled locally.
        gatt.setCharacteristicNotification(characteristic, true);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

        if (descriptor != null)
        {
          descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

          gatt.writeDescriptor(descriptor);
        }
      }
      catch (InterruptedException e)
      {
        LogUtil.debug(TAG, "InterruptedException", e);
      }

      return true;
    }

    return false;
  }

  // Picks the write characteristic of the device service and queues the others for notifications.
  public static void pickCharacteristics(BleGatt bleGatt)
  {
    bleGatt.notifyQueue.clear();

    // Requires gatt to be non-null; only the first service with the matching UUID is used, and if
    // none matches the queue stays empty and writeCharacteristic keeps its previous value.
    for (BluetoothGattService service : bleGatt.gatt.getServices())
    {
      if (!"0000cb01-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(service.getUuid().toString())) {
        continue;
      }

      for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
        if ("0000cd20-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString()))
        {
          bleGatt.writeCharacteristic = characteristic;

          bleGatt.writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }
        else
        {
          try {
            bleGatt.notifyQueue.put(characteristic);
          }
          catch (InterruptedException e)
          {
            LogUtil.debug(TAG, "InterruptedException", e);
          }
        }
      // Only the first notification is enabled here; the rest wait for calls to
      // enableNextNotification(BleGatt).
      bleGatt.enableNextNotification();
      break;
    }
  }

  public static void closeGatt(BleGatt bleGatt)
  {
    if (bleGatt.gatt != null)
    {
      bleGatt.gatt.close();
      bleGatt.gatt = null;
    }

    // With BleCallbackHandler as callback, this clears the connection's sending flag, so the next
    // write starts a new send run.
    bleGatt.callback.onWriteComplete();
  }

  public static String getTag() {
    return TAG;
  }

  public static BluetoothGatt getGatt(BleGatt bleGatt)
  {
    return bleGatt.gatt;
  }

  public static BluetoothGattCallback getGattCallback(BleGatt bleGatt)
  {
    return bleGatt.gattCallback;
  }

  public static BluetoothAdapter.LeScanCallback getScanCallback(BleGatt bleGatt) {
    return bleGatt.scanCallback;
  }

  public static boolean isDisconnectRequested(BleGatt bleGatt) {
    return bleGatt.disconnectRequested;
  }

  public static boolean enableNextNotification(BleGatt bleGatt) {
    return bleGatt.enableNextNotification();
  }

  public static BluetoothAdapter getAdapter(BleGatt bleGatt) {
    return bleGatt.adapter;
  }

  public static BleCallback getCallback(BleGatt bleGatt) {
    return bleGatt.callback;
  }

  public static boolean resetDisconnectRequested(BleGatt bleGatt, boolean value) {
    bleGatt.disconnectRequested = false;

    return false;
  }
}
