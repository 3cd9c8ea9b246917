package com.lorvatix.mobile.ulan.wear;

/**
 * Callbacks from a UlanDevice. Each callback takes an Exception parameter alongside its result for
 * reporting failure.
 */
public interface UlanDeviceDelegate {

    /**
     * 连接回调
     *
     * @param address      连接的地址
     * @param error        连接的错误
     */
    public void onConnected(String address, Exception error);

    /**
     * 接收数据的回调
     *
     * @param data      接收到的数据
     * @param error     接收的错误
     */
    public void onReceived(byte[] data, Exception error);

    /**
     * 断开连接
     *
     * @param error     断开的错误
     */
    public void onDisconnected(Exception error);

}
