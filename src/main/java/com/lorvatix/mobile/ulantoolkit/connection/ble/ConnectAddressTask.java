/*
 * Runnable that opens the GATT link to one found device address; BleConnection posts it after
 * stopping the scan.
 */
package com.lorvatix.mobile.ulantoolkit.connection.ble;

public final class ConnectAddressTask
  implements Runnable
{
  public String address;

  public BleConnection connection;

  public ConnectAddressTask(BleConnection bleConnection, String address)
  {
    connection = bleConnection;

    this.address = address;
  }

  public final void run() {
    BleConnection.getGatt(connection).connect(address);
  }
}
