/*
 * Implements the BLE transport on top of the shared BleGatt. connect records the key and starts a
 * scan; BleCallbackHandler matches advertisements, schedules the GATT connect on the main-looper
 * handler and reports the result. Outgoing frames are split into packets in packetQueue. write
 * sends the first packet and later packets follow on each write-ready event, with sending marking
 * a run in progress. The static accessors give the handler and task classes in this package access
 * to the shared fields.
 */
package com.lorvatix.mobile.ulantoolkit.connection.ble;

import android.content.Context;
import android.os.Handler;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.connection.BaseConnection;
import com.lorvatix.mobile.ulantoolkit.connection.ConnectionListener;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class BleConnection extends BaseConnection
{
  public static final String TAG = "a";

  public ConnectionListener listener;

  public BleGatt gatt;

  public Handler handler;

  public static final byte[] serviceFilter = { 1, (byte)203 };

  public BleCallback bleCallback = new BleCallbackHandler(this);

  /**
   * Holds the packets still to send, as many as a frame needs.
   */
  public LinkedBlockingQueue<byte[]> packetQueue = new LinkedBlockingQueue<>();

  /**
   * True from the first packet written by write until the queue drains or onWriteComplete; while
   * true, write only enqueues.
   */
  public boolean sending = false;

  /**
   * Set from connect until onConnected or disconnect. A link lost while it is set triggers
   * reconnect instead of onDisconnected.
   */
  public boolean connecting = false;

  public byte[] pendingKey;

  public byte[] matchedKey;

  /**
   * Set when a matching device has been found and its connect posted; blocks further matches until
   * onConnected or onConnectionLost clears it.
   */
  public boolean connectScheduled = false;

  public BleConnection(Context context, ConnectionListener connectionListener)
    throws CodeException {
    if (connectionListener == null)
    {
      // A no-op listener stands in so callbacks can be invoked without null checks.
      connectionListener = new NoOpConnectionListener(this);
    }

    listener = connectionListener;

    // The callback is only attached if this call creates the shared BleGatt; an existing instance
    // keeps the callback it was first given.
    gatt = BleGatt.getInstance(context, bleCallback);

    // Tasks posted on this handler run on the main thread.
    handler = new Handler(context.getMainLooper());
  }

  public final void connect(String key) throws CodeException
  {
    connecting = true;

    // A null key keeps the previous pendingKey, so a reconnect reuses the key from the last keyed
    // connect.
    if (key != null)
    {
      pendingKey = key.getBytes();
    }

    gatt.startScan();
  }

  public final void reconnect()
  {
    LogUtil.debug(TAG, "reconnecting");

    disconnectBluetoothLe(false);

    // The disconnect does not report a loss, so no onConnectionLost fires and no second reconnect
    // is queued; the new scan starts 1000 ms later.
    handler.postDelayed(new ReconnectTask(this), 1000L);
  }

  // Queues a 6-byte header followed by the rest in 20-byte chunks, then starts sending if idle.
  @Override
  public final synchronized void write(byte[] info)
  {
    if ((info == null) || (info.length == 0))
    {
      return;
    }

    if ((info != null) && (info.length != 0))
    {
      int totalLength = info.length;
      if (totalLength >= 6)
      {
        byte[] head = new byte[6];

        System.arraycopy(info, 0, head, 0, 6);

        enqueue(head);

        int remainLength = totalLength - 6;

        byte[] remain = new byte[remainLength];

        System.arraycopy(info, 6, remain, 0, remain.length);

        if (remain.length > 20)
        {
          // Example: a 50-byte frame gives a 6-byte head and 44 bytes left, queued as two 20-byte
          // chunks and a 4-byte tail, four packets in all; a remainder of exactly 20 bytes is
          // queued whole by the branch below.
          int groupCount = remain.length / 20;

          int i = 0;
          byte[] data;
          for (int j = groupCount; i < j; i++)
          {
            data = new byte[20];

            System.arraycopy(remain, i * data.length, data, 0, data.length);

            enqueue(data);
          }

          int validLeft = remain.length % 20;
          if (validLeft > 0)
          {
            data = new byte[validLeft];

            System.arraycopy(remain, groupCount * 20, data, 0, data.length);

            enqueue(data);
          }
        }
        else if (remain.length > 0)
        {
          enqueue(remain);
        }

        LogUtil.debug(TAG, "total group size=" + packetQueue.size());
      }
      else
      {
        // Data shorter than the head goes as a single packet.
        enqueue(info);
      }

      // Only the first packet is written here; the rest go out one per onWriteReady.
      if (!sending)
      {
        sending = true;
        byte[] packet = takePacket();
        gatt.writeData(packet);
      }
    }
  }

  @Override
  public final boolean isConnected()
  {
    return gatt.isConnected();
  }

  @Override
  public final void disconnect()
  {
    // Cleared first so the loss reported synchronously by gatt.disconnect(true) reaches
    // onDisconnected rather than reconnect.
    connecting = false;

    disconnectBluetoothLe(true);
  }

  private void disconnectBluetoothLe(boolean reportLoss)
  {
    LogUtil.debug(TAG, "disconnectBluetoothLe");

    gatt.disconnect(reportLoss);
  }

  public final boolean isQueueEmpty()
  {
    return packetQueue.peek() == null;
  }

  public final byte[] takePacket()
  {
    // Blocks until a packet is available; on interrupt it returns null, which writeData ignores.
    try
    {
      return packetQueue.take();
    }
    catch (InterruptedException e)
    {
      LogUtil.debug(TAG, "InterruptedException", e);
    }return null;
  }

  private void enqueue(byte[] data)
  {
    try
    {
      packetQueue.put(data);
    }
    catch (InterruptedException e)
    {
      LogUtil.debug(TAG, "InterruptedException", e);
    }
  }

  public static boolean isConnecting(BleConnection bleConnection) {
    return bleConnection.connecting;
  }

  public static boolean resetConnecting(BleConnection bleConnection, boolean value)
  {
    bleConnection.connecting = false;

    return false;
  }

  public static boolean resetConnectScheduled(BleConnection bleConnection, boolean value)
  {
    bleConnection.connectScheduled = false;

    return false;
  }

  public static boolean resetSending(BleConnection bleConnection, boolean value)
  {
    bleConnection.sending = false;

    return false;
  }

  public static BleGatt getGatt(BleConnection bleConnection)
  {
    return bleConnection.gatt;
  }

  public static byte[] getServiceFilter() {
    return serviceFilter;
  }

  public static boolean keyMatches(BleConnection bleConnection, byte[] advertised, byte[] expected)
  {
    // Equal only when both arrays are non-null, of equal length and match byte for byte; two empty
    // arrays count as equal.
    if ((advertised == null) || (expected == null))
    {
      return false;
    }

    if (advertised != null) {
      if ((expected.length == advertised.length)) {
        for (int i = 0; i < expected.length; i++) {
          if (advertised[i] != expected[i])
          {
            return false;
          }
        }
      } else {
        return false;
      }
    }
    return true;
  }

  public static byte[] getPendingKey(BleConnection bleConnection)
  {
    return bleConnection.pendingKey;
  }

  public static byte[] setMatchedKey(BleConnection bleConnection, byte[] matchedKey)
  {
    bleConnection.matchedKey = matchedKey;

    return matchedKey;
  }

  public static byte[] getMatchedKey(BleConnection bleConnection) {
    return bleConnection.matchedKey;
  }

  public static ConnectionListener getListener(BleConnection bleConnection)
  {
    return bleConnection.listener;
  }

  /**
   * Stopping the scan also removes its scheduled timeout task, and the connect runs 10 ms later on
   * the main-looper handler.
   */
  public static void scheduleConnect(BleConnection bleConnection, String address) { if (!bleConnection.connectScheduled) {
      bleConnection.connectScheduled = true;

      bleConnection.gatt.stopScan();

      bleConnection.handler.postDelayed(new ConnectAddressTask( bleConnection, address), 10L); }
  }

  // Returns the value of the length-type-value field with the given type in an advertising record.
  public static byte[] extractTlv(BleConnection bleConnection, byte tag, byte[] data)
  {
    // Each field is a length byte counting type and value, then the type, then the value. Example:
    // record {2,1,6,3,3,0xAA,0xBB} with tag 3 skips the first field to i=3, matches there and
    // returns {0xAA,0xBB}. A zero length or a field running past the end stops the search with
    // null.
    int i = 0;
    while (i < data.length) {
      int len = data[i] & 0xFF;
      if (len == 0 || i + len >= data.length) {
        break;
      }
      if (tag == data[(i + 1)]) {
        int baseLen = 1;
        int pos = i + baseLen + baseLen;
        byte[] target = new byte[len - baseLen];
        System.arraycopy(data, pos, target, 0, target.length);
        return target;
      }
      i += len + 1;
    }
    return null;
  }

  public static String getTag() {
    return TAG;
  }
}
