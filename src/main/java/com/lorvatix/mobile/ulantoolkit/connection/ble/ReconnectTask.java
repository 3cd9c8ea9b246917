/*
 * Runnable posted by BleConnection.reconnect that restarts the scan with the pending key and
 * reports a failed start to the listener as a BLE connect result.
 */
package com.lorvatix.mobile.ulantoolkit.connection.ble;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

public final class ReconnectTask
  implements Runnable
{
  public ReconnectTask(BleConnection bleConnection)
  {
    connection = bleConnection;
  }

  public BleConnection connection;

  public final void run()
  {
    String key = null;
    try {
      if (BleConnection.getPendingKey(connection) != null)
      {
        // Turns the key bytes back into a String so connect can encode them again with getBytes.
        key = new String(BleConnection.getPendingKey(connection));
      }

      connection.connect(key);
    }
    catch (CodeException e)
    {
      LogUtil.debug(BleConnection.getTag(), "Connect Error", e);

      BleConnection.getListener(connection).onConnectResult(BleConnection.getPendingKey(connection), e, ConnectType.BLE);
    }
  }
}
