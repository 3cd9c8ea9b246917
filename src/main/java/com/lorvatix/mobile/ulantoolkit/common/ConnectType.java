/*
 * Names the three ways to reach a key device, with codes 1 to 3. withValue maps a code back, and
 * any code outside 1 to 3, such as 0, becomes BLE.
 */
package com.lorvatix.mobile.ulantoolkit.common;

public enum ConnectType {
    BLE(1),
    OTG(2),
    EMBEDDED_DEVICE(3);

    public final int getValue() {
        return this.value;
    }
    public int value;

    private ConnectType(int value) {
        this.value = value;
    }

    public static ConnectType withValue(int value) {
        ConnectType result = BLE;
        switch (value) {
            case 1:
                result = BLE;
                break;
            case 2:
                result = OTG;
                break;
            case 3:
                result = EMBEDDED_DEVICE;
                break;
        }
        return result;
    }
}
