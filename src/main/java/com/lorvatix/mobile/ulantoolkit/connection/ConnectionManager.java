/*
 * Chooses and drives one transport for a caller: BLE, OTG or an embedded device. connect picks or
 * checks the type, builds that transport once with the listener, stores it as the active
 * connection and starts it. send, isConnected and disconnect then forward to whichever transport
 * was chosen last. Each transport object is cached, so it keeps the listener it was built with
 * even if the listener field changes later.
 */
package com.lorvatix.mobile.ulantoolkit.connection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorvatix.mobile.ulantoolkit.apdu.CommandParams;
import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.connection.ble.BleConnection;
import com.lorvatix.mobile.ulantoolkit.connection.embedded.EmbeddedConnection;
import com.lorvatix.mobile.ulantoolkit.otg.OtgConnection;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

public class ConnectionManager
{
  private static final String TAG = ConnectionManager.class.getSimpleName();

  public Context context;

  public ConnectionListener listener = null;

  public BleConnection bleConnection;

  public OtgConnection otgConnection;

  public EmbeddedConnection embeddedConnection;

  public BaseConnection connection = null;

  /**
   * Shared instance for getInstance; it is created only while null, so later calls ignore their
   * context and listener arguments.
   */
  public static ConnectionManager instance;

  public ConnectionManager(Context context, ConnectionListener connectionListener)
  {
    this.context = context;
    this.listener = connectionListener;
  }

  public static ConnectionManager getInstance(Context context, ConnectionListener connectionListener)
  {
    if (instance == null)
    {
      instance = new ConnectionManager(context, connectionListener);
    }

    return instance;
  }

  /**
   * Prefers BLE when the API level is at least 18 and the device has the BLE feature, otherwise
   * OTG from API level 12; below that it throws.
   */
  public final void connect(String key) throws CodeException
  {
    ConnectType connectType;
    if (isBleSupported(context))
    {
      connectType = ConnectType.BLE;
    }
    else if (isOtgSupported())
    {
      connectType = ConnectType.OTG;
    }
    else
    {
      throw new CodeException(CodeException.CFCA_ERROR_ANDROID_VERSION_IS_TOO_LOW, "Android version is too low!");
    }

    connect(key, connectType);
  }

  public final void connect(String key, ConnectType connectType) throws CodeException
  {
    if (connectType == ConnectType.BLE)
    {
      if (!isBleSupported(context))
      {
        throw new CodeException(CodeException.CFCA_ERROR_BLE_IS_NOT_SUPPORTED, "BLE is not supported!");
      }

      if (bleConnection == null)
      {
        try
        {
          bleConnection = new BleConnection(context, listener);
        }
        catch (CodeException e)
        {
          // Keeps the field null after a failed construction so the next connect tries to build
          // the transport again.
          bleConnection = null;
          throw e;
        }
      }
      // The active connection is switched before connect runs, so it stays set even if that call
      // throws.
      connection = bleConnection;
      bleConnection.connect(key);
    }
    else if (connectType == ConnectType.OTG)
    {
      if (!isOtgSupported())
      {
        throw new CodeException(CodeException.CFCA_ERROR_OTG_IS_NOT_SUPPORTED, "OTG is not supported!");
      }

      if (otgConnection == null)
      {
        otgConnection = new OtgConnection(context, listener);
      }
      connection = otgConnection;
      // OTG connect takes no key, so the key is not used on this path.
      otgConnection.connect();
    }
    else if (connectType == ConnectType.EMBEDDED_DEVICE) {
      // Unlike BLE and OTG, no platform check is made before building the embedded transport.
      if (embeddedConnection == null) {
        try {
          embeddedConnection = new EmbeddedConnection(context, listener);
        } catch (CodeException e) {
          embeddedConnection = null;
          throw e;
        }
      }
      connection = embeddedConnection;
      embeddedConnection.connect(key);
    }
    else
    {
      throw new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "Invalid Parameter!");
    }
  }

  public final void send(byte[] data)
  {
    // Data sent before any connect is dropped without notice.
    if (connection == null)
    {
      return;
    }

    LogUtil.info("Sending Data----->", CommandParams.toHexString(data));

    connection.write(data);
  }

  public final boolean isConnected()
  {
    if (connection == null)
    {
      return false;
    }

    return connection.isConnected();
  }

  public final void disconnect()
  {
    if (connection == null)
    {
      // With no transport yet, the listener still gets onDisconnected, so a caller waiting for
      // that callback is not left without one.
      if (listener != null) listener.onDisconnected();

      return;
    }

    connection.disconnect();
  }

  public static boolean isOtgSupported()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
  }

  public static boolean isBleSupported(Context context)
  {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
  }
}
