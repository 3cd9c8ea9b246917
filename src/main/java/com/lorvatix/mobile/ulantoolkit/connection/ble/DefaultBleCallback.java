package com.lorvatix.mobile.ulantoolkit.connection.ble;

/**
 * BleGatt's callback when none is given: every event is ignored.
 */
public final class DefaultBleCallback implements BleCallback {
  public DefaultBleCallback(BleGatt bleGatt) {
  }

  public final void onScanTimeout() {
  }

  public final void onDeviceFound(String address, byte[] record) {
  }

  public final void onConnected() {
  }

  public final void onConnectionLost() {
  }

  public final void onWriteReady() {
  }

  public final void onDataReceived(byte[] data) {
  }

  public final void onWriteComplete() {
  }
}
