package com.lorvatix.mobile.ulantoolkit.connection.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

/**
 * BleGatt's link events: connected -> discover services -> enable notifications one descriptor at a
 * time -> connected; written -> next packet; notified -> received data.
 */
public final class GattCallback extends BluetoothGattCallback {
  public BleGatt bleGatt;

  public GattCallback(BleGatt bleGatt) {
    this.bleGatt = bleGatt;
  }

  @Override
  public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    if (newState == BluetoothProfile.STATE_CONNECTED) {
      BleGatt.getGatt(bleGatt).discoverServices();
    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
      // A requested disconnect was already reported by BleGatt.disconnect; only a lost link is
      // reported here.
      synchronized (this) {
        if (BleGatt.isDisconnectRequested(bleGatt)) {
          BleGatt.resetDisconnectRequested(bleGatt, false);
          return;
        }
      }
      BleGatt.getCallback(bleGatt).onConnectionLost();
    }
  }

  @Override
  public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
    BleGatt.pickCharacteristics(bleGatt);
  }

  @Override
  public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    if (!BleGatt.enableNextNotification(bleGatt)) {
      BleGatt.getCallback(bleGatt).onConnected();
    }
  }

  @Override
  public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    BleGatt.getCallback(bleGatt).onWriteReady();
  }

  @Override
  public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    BleGatt.getCallback(bleGatt).onDataReceived(characteristic.getValue());
  }
}
