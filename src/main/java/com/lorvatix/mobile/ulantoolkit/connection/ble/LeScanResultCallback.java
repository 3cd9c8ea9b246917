/*
 * Relays each device that a Bluetooth LE scan reports to the callback of the BleGatt given at
 * construction. It passes on only the device's address string and its raw advertisement record.
 */
package com.lorvatix.mobile.ulantoolkit.connection.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Hands each advertisement seen while scanning to BleGatt's callback.
 */
public final class LeScanResultCallback implements BluetoothAdapter.LeScanCallback {
  public BleGatt bleGatt;

  public LeScanResultCallback(BleGatt bleGatt) {
    this.bleGatt = bleGatt;
  }

  @Override
  public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    BleGatt.getCallback(bleGatt).onDeviceFound(device.getAddress(), scanRecord);
  }
}
