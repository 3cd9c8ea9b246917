/*
 * Events the BLE layer raises: scan timeout, advertisement found, link up or lost, readiness for
 * the next write, incoming data and write completion.
 */
package com.lorvatix.mobile.ulantoolkit.connection.ble;

public abstract interface BleCallback
{
  public abstract void onScanTimeout();

  public abstract void onDeviceFound(String address, byte[] record);

  public abstract void onConnected();

  public abstract void onConnectionLost();

  public abstract void onWriteReady();

  public abstract void onDataReceived(byte[] data);

  public abstract void onWriteComplete();
}
