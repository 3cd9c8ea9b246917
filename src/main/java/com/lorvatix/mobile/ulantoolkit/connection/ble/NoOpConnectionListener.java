/*
 * ConnectionListener whose methods all do nothing, used by BleConnection when no listener is given
 * so callbacks can be made without null checks; the connection argument is not kept.
 */
package com.lorvatix.mobile.ulantoolkit.connection.ble;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.connection.ConnectionListener;

public final class NoOpConnectionListener
  implements ConnectionListener
{
  public NoOpConnectionListener(BleConnection bleConnection)
  {
  }

  public final void onConnectResult(byte[] keyId, CodeException codeException, ConnectType connectType)
  {
  }

  public final void onDisconnected()
  {
  }

  public final void onReceived(byte[] data, Exception error)
  {
  }
}
