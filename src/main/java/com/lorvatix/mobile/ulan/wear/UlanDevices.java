/*
 * Keeps one process-wide UlanDevices, created on the first getInstance call, that holds a Context
 * and a UlanDevice slot. register and unregister both leave the slot null, and getUlanDevice
 * returns whatever the slot holds.
 */
package com.lorvatix.mobile.ulan.wear;

import android.content.Context;

public class UlanDevices {
    public Context mContext;
    public static UlanDevices instance;
    public UlanDevice mUlanDevice;

    public UlanDevices(Context context) {
        this.mContext = context;
    }

    /**
     * 获取UlanDevices单例
     *
     * @param context 上下文
     * @return UlanDevices单例
     */
    public static UlanDevices getInstance(Context context) {
        // Only the context of the first call is kept; later calls return the same object and
        // ignore their argument.
        if(instance == null) {
            instance = new UlanDevices(context);
        }
        return instance;
    }

    /**
     * 重置ULAN Device实例
     */
    public void register() {
        mUlanDevice = null;
    }

    /**
     * 清除ULAN Device实例
     */
    public void unregister() {
        if (mUlanDevice != null) {
            mUlanDevice = null;
        }
    }

    /**
     * 获取ULAN Device实例
     *
     *@return ULAN Device实例
     */
    public UlanDevice getUlanDevice() {
        return mUlanDevice;
    }

}
