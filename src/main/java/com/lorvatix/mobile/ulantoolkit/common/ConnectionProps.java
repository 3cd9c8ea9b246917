package com.lorvatix.mobile.ulantoolkit.common;

/**
 * Holds the device ID and connection type with no validation, so null for either is accepted as
 * is.
 */
public class ConnectionProps {
    /**
     * 设备ID
     */
    public byte[] keyId;
    /**
     * 连接类型
     */
    public ConnectType connectType;

    /**
     * 连接参数
     * @param keyId UlanKey设备ID
     * @param connectType 连接类型,本sdk提供了蓝牙、OTG、内嵌设备连接类型
     */
    public ConnectionProps(byte[] keyId, ConnectType connectType) {
        // Keeps the caller's array, not a copy, so later changes to it alter this ID.
        this.keyId = keyId;
        this.connectType = connectType;
    }

    /**
     * 设备ID
     * @return byte[]
     */
    public byte[] getKeyId() {
        return keyId;
    }

    /**
     * 设置设备ID
     * @param keyId 设备ID
     */
    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    /**
     * 获取连接类型
     * @return ConnectType 连接类型
     */
    public ConnectType getConnectType() {
        return connectType;
    }

    /**
     * 设置连接类型
     * @param connectType 连接类型
     */
    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }
}
