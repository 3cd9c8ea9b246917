/*
 * Abstract transport that sends raw bytes, reports link state and disconnects.
 */
package com.lorvatix.mobile.ulantoolkit.connection;

public abstract class BaseConnection
{
  public abstract void write(byte[] data);

  public abstract boolean isConnected();

  public abstract void disconnect();
}
