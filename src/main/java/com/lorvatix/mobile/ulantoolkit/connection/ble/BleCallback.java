package com.lorvatix.mobile.ulantoolkit.connection.ble;

/**
 * Events that BleGatt reports to the single callback fixed when its instance was first created.
 */
public abstract interface BleCallback
{
  public abstract void onScanTimeout();

  public abstract void onDeviceFound(String paramString, byte[] paramArrayOfByte);

  public abstract void onConnected();

  public abstract void onConnectionLost();

  public abstract void onWriteReady();

  public abstract void onDataReceived(byte[] paramArrayOfByte);

  public abstract void onWriteComplete();
}
