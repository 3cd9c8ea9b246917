/*
 * Callback contract for a file scan, reporting start, batches of names during scanning, and the
 * final list.
 */
package app.callback;

import java.util.List;

public
interface FileScanListener {

    /**
     * 通知扫描开始
     */
    void onStart();

    /**
     * 扫描数据
     */
    void onProgress(List<String> fileNames);

    /**
     * 扫描完成
     */
    void onFinished(List<String> fileNames);
}
