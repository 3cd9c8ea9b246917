/*
 * Callbacks a transport uses to report a connect outcome with key id or error, received data or
 * errors, and disconnection.
 */
package com.lorvatix.mobile.ulantoolkit.connection;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;

public interface ConnectionListener
{
  public abstract void onConnectResult(byte[] keyId, CodeException error, ConnectType connectType);

  public abstract void onReceived(byte[] data, Exception error);

  public abstract void onDisconnected();
}
