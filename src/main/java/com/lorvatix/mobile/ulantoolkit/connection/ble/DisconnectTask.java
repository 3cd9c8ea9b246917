package com.lorvatix.mobile.ulantoolkit.connection.ble;

/**
 * Posted by BleGatt.disconnect; closes the link.
 */
public final class DisconnectTask implements Runnable {
  public BleGatt bleGatt;

  public DisconnectTask(BleGatt bleGatt) {
    this.bleGatt = bleGatt;
  }

  @Override
  public final void run() {
    BleGatt.closeGatt(bleGatt);
  }
}
