/*
 * Runnable that records on the owner callback's activity whether the device id was obtained,
 * judged from a result code.
 */
package app.callback2;

import android.widget.Toast;

import com.bradatro.htappfuture.main.MainAty;

public class DeviceIdResultTask implements Runnable {
    public final DeviceIdCallback owner;
    public final int code;

    public DeviceIdResultTask(DeviceIdCallback resultCallback, int resultCode) {
        this.owner = resultCallback;
        this.code = resultCode;
    }

    @Override
    public void run() {
        // Only code 0 counts as success. Any other value, for example 1 or -1, records a failure
        // and also shows the short failure toast.
        if (this.code == 0) {
            MainAty.setDeviceIdObtained(owner.activity, true);
        } else {
            MainAty.setDeviceIdObtained(owner.activity, false);
            Toast.makeText(owner.activity, "获取设备标识码失败", Toast.LENGTH_SHORT).show();
        }
    }
}
