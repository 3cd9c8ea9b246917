/*
 * Keeps its BleGatt so that a later run reaches that instance's callback; running it only reports
 * the timeout and stops nothing itself.
 */
package com.lorvatix.mobile.ulantoolkit.connection.ble;

/**
 * Posted when a scan starts; reports that no key was found in time.
 */
public final class ScanTimeoutTask implements Runnable {
  public BleGatt bleGatt;

  public ScanTimeoutTask(BleGatt bleGatt) {
    this.bleGatt = bleGatt;
  }

  @Override
  public final void run() {
    BleGatt.getCallback(bleGatt).onScanTimeout();
  }
}
