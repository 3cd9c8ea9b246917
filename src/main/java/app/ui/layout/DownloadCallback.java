/*
 * Handles the OkHttp response for one Downloader.download call. It picks a target file under
 * savePath, streams the body into it and reports progress, success or failure to the listener. The
 * file name comes from Content-Disposition via Downloader.getFileName. Without one, a UUID name
 * gets an extension guessed from the URL. OkHttp runs these callbacks on its worker thread, so
 * listeners that touch views must switch to the main thread.
 */
package app.ui.layout;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class DownloadCallback implements Callback {

    public final Downloader downloader;
    public final Downloader.DownloadListener listener;
    public final String savePath;

    public DownloadCallback(Downloader downloader, Downloader.DownloadListener listener, String savePath) {
        this.downloader=downloader;
        this.listener=listener;
        this.savePath=savePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onError(e);
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // 储存下载文件的目录
        File file = new File(savePath);
        // Creates savePath and any missing parents so the FileOutputStream below can open its
        // file.
        if(!file.exists()){
            file.mkdirs();
        }
        String fileName = Downloader.getFileName(downloader,response);

        Logger2.log("download",fileName);
        File save;
        if(TextUtils.isEmpty(fileName)) {
            HttpUrl realUrl = response.request().url();
            Logger2.log("zmm","real:"+realUrl);
            if(realUrl!=null) {
                String path = realUrl.toString();
                String webFileName = path.substring(path.lastIndexOf("/") + 1);

                Logger2.log("zmm","real:"+webFileName);

                // The check uses contains rather than endsWith, so a URL ending "report.pdf?id=3"
                // still matches. ".docx" and ".xlsx" are tested before ".doc" and ".xls" because
                // "a.docx" also contains ".doc". Any other URL gets ".wps".
                if(webFileName.contains(".pdf")){
                    save = new File(savePath + File.separator +  UUID.randomUUID().toString()+".pdf");
                }else if(webFileName.contains(".docx")){
                    save = new File(savePath + File.separator +  UUID.randomUUID().toString()+ ".docx");
                }else if(webFileName.contains(".doc")){
                    save = new File(savePath + File.separator +  UUID.randomUUID().toString()+".doc");
                }else if(webFileName.contains(".xlsx")){
                    save = new File(savePath + File.separator +  UUID.randomUUID().toString()+".xlsx");
                }else if(webFileName.contains(".xls")){
                    save = new File(savePath + File.separator +  UUID.randomUUID().toString()+".xls");
                }else {
                    save = new File(savePath + File.separator + UUID.randomUUID().toString()+".wps");
                }

            }else{
                save = new File(savePath + File.separator + "test.pdf");
            }
        }else{
            save = new File(savePath + File.separator +fileName);
            // The resolved canonical path must stay inside the canonical save directory, so a name
            // like "../x.pdf" is rejected. The trailing separator stops a sibling such as
            // "/data/dl2" from passing for "/data/dl". The unread response is closed before
            // returning.
            String basePath = file.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!save.getCanonicalPath().startsWith(basePath)) {
                response.close();
                listener.onError(new IOException("Invalid file name: " + fileName));
                return;
            }
        }

        Logger2.log("file",save.getAbsolutePath());

        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();
            long sum = 0;
            fos = new FileOutputStream(save);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Gives the percentage of contentLength received so far: 1024 of 4096 bytes gives
                // 25. contentLength is -1 when the server sends no length, which makes the value
                // negative.
                int progress = (int) (sum * 1.0f / total * 100);
                // 下载中
                listener.onProgress(progress);
            }
            // onSuccess fires only after the last read returns -1. The streams are closed
            // afterwards, in the finally block.
            fos.flush();
            // 下载完成
            listener.onSuccess(save);
        } catch (Exception e) {
            // Any failure while reading or writing, including a missing body, goes to onError. A
            // partly written file is left in place.
            listener.onError(e);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }
}
