/*
 * Turns low-level BLE events into BleConnection state changes and ConnectionListener calls. Scan
 * results are filtered by service UUID and key before a single connect is scheduled. Link events
 * settle the connecting flag and choose between reconnecting and reporting a disconnect. Write
 * events pull the next queued packet until the queue drains.
 */
package com.lorvatix.mobile.ulantoolkit.connection.ble;

import android.bluetooth.le.ScanRecord;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

public final class BleCallbackHandler
  implements BleCallback
{
  public BleConnection connection;

  public BleCallbackHandler(BleConnection bleConnection)
  {
    connection = bleConnection;
  }

  public final void onScanTimeout() {
    CodeException codeException = new CodeException(CodeException.CFCA_ERROR_SCAN_TIMEOUT, "scan time out,should open bluetooth device in 120 seconds");

    BleConnection.getGatt(connection).stopScan();

    BleConnection.getListener(connection).onConnectResult(BleConnection.getPendingKey(connection), codeException, ConnectType.BLE);
  }

  public final void onDeviceFound(String address, byte[] record)
  {
    byte[] uuidRawData = BleConnection.extractTlv(connection, (byte) ScanRecord.DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE, record);

    // The advertised complete 16-bit UUID list must equal serviceFilter byte for byte, so a record
    // listing any extra UUID is rejected.
    if (BleConnection.keyMatches(connection, uuidRawData, BleConnection.getServiceFilter()))
    {
      LogUtil.debug(BleConnection.getTag(), "uuid matched");

      byte[] keyRawData = BleConnection.extractTlv(connection, (byte) ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA, record);

      // A null or empty pending key accepts any device; otherwise manufacturer data must equal the
      // key bytes exactly, e.g. key "AB" needs the field to be the two bytes 0x41 0x42.
      if ((BleConnection.getPendingKey(connection) == null) || (BleConnection.getPendingKey(connection).length == 0) || (BleConnection.keyMatches(connection, keyRawData, BleConnection.getPendingKey(connection))))
      {
        BleConnection.setMatchedKey(connection, keyRawData);

        BleConnection.scheduleConnect(connection, address);
      }
      else
      {
        LogUtil.debug(BleConnection.getTag(), "keyid unmatch");
      }
    }
    else
    {
      LogUtil.debug(BleConnection.getTag(), "uuid unmatch");
    }
  }

  public final void onConnected() {
    // Cleared so that a later loss reports onDisconnected instead of reconnecting.
    BleConnection.resetConnecting(connection, false);

    BleConnection.resetConnectScheduled(connection, false);

    BleConnection.getListener(connection).onConnectResult(BleConnection.getMatchedKey(connection), null, ConnectType.BLE);
  }

  public final void onConnectionLost()
  {
    BleConnection.resetConnectScheduled(connection, false);

    // connecting is still set when the link drops before onConnected; disconnect clears it first,
    // so a requested disconnect ends in onDisconnected.
    if (BleConnection.isConnecting(connection))
    {
      connection.reconnect();
    }
    else
    {
      BleConnection.getListener(connection).onDisconnected();
    }
  }

  public final void onWriteReady()
  {
    // takePacket would block on an empty queue, so emptiness is checked first; an empty queue ends
    // the send run and lets the next write start a new one.
    if (!connection.isQueueEmpty()) {
      byte[] data = connection.takePacket();
      BleConnection.getGatt(connection).writeData(data);
    }
    else {
      BleConnection.resetSending(connection, false);
    }
  }

  public final void onDataReceived(byte[] data)
  {
    // Received data reaches the listener through onReceived with a null exception.
    BleConnection.getListener(connection).onReceived(data, null);
  }

  public final void onWriteComplete() {
    BleConnection.resetSending(connection, false);
  }
}
