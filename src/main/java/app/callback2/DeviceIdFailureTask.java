/*
 * Runnable that marks the owner callback's activity as having no device id and shows a short
 * failure toast, the same as DeviceIdResultTask with a non-zero code.
 */
package app.callback2;

import android.widget.Toast;

import com.bradatro.htappfuture.main.MainAty;

public class DeviceIdFailureTask implements Runnable {
    public final DeviceIdCallback owner;

    public DeviceIdFailureTask(DeviceIdCallback resultCallback) {
        this.owner = resultCallback;
    }

    @Override
    public void run() {
        MainAty.setDeviceIdObtained(owner.activity, false);
        Toast.makeText(owner.activity, "获取设备标识码失败", Toast.LENGTH_SHORT).show();
    }
}
