package com.lorvatix.mobile.ulantoolkit.connection;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;

public interface ConnectionListener
{
  /**
   * The exception is null when the connection succeeded.
   */
  public abstract void onConnectResult(byte[] paramArrayOfByte, CodeException paramCodeException, ConnectType paramConnectType);

  /**
   * Over BLE, received data arrives here with a null exception.
   */
  public abstract void onFailure(byte[] paramArrayOfByte, Exception paramException);

  public abstract void onTimeout();
}
