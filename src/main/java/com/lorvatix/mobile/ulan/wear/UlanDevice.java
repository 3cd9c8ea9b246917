package com.lorvatix.mobile.ulan.wear;

/**
 * Transport to a lock device. Methods return nothing; results come back through the
 * UlanDeviceDelegate given to initDelegate.
 */
public interface UlanDevice {

    /**
     * 初始化代理
     *
     * @param delegate      ulandevice代理
     */
    public void initDelegate(UlanDeviceDelegate delegate);
    /**
     * 连接锁
     *
     * @param deviceInfo    设备信息
     */
    public void connect(String deviceInfo);
    /**
     * 断开锁的连接
     */
    public void disconnect();

    /**
     * 获取连接状态
     *
     * @return 连接状态
     */
    public boolean isConnected();

    /**
     * 发送到锁的数据
     *
     * @param data  数据
     */
    public void sendData(byte[] data);
}
