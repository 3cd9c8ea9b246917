/*
 * Reacts to a Downloader result. On success it logs and hands the file to PrintPdfTask through the
 * activity's runOnUiThread, so printing starts on the UI thread. Errors are only logged under the
 * bridge's TAG, and progress is ignored.
 */
package app.callback2;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

import app.ui.layout.Downloader;
import app.ui.layout.Logger2;

import java.io.File;

public class PrintOnDownloadListener implements Downloader.DownloadListener {
    public final JavascriptInterfaceImpl bridge;

    public PrintOnDownloadListener(JavascriptInterfaceImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onSuccess(File file) {
        Logger2.log(bridge.TAG, "下載成功,文件已存入手机内部存储设备根目录下Download文件夾中");
        bridge.mActivity.runOnUiThread(new PrintPdfTask(this, file));
    }

    @Override
    public void onError(Exception e) {
        Logger2.log(bridge.TAG, e.toString());
    }

    @Override
    public void onProgress(int currentLength) {

    }

}
