/*
 * Holds one OkHttpClient and starts asynchronous downloads whose responses DownloadCallback
 * handles. DownloadCallback calls back into parseFileName through getFileName to name the saved
 * file.
 */
package app.ui.layout;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;

public class Downloader {

    public static Downloader instance;

    public static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public final OkHttpClient client = new OkHttpClient();

    public void download(String url, String savePath, DownloadListener listener) {
        Request.Builder builder = new Request.Builder();
        // Asking for identity stops OkHttp from requesting gzip and decompressing it
        // transparently. The body's content length then matches the bytes DownloadCallback counts
        // for progress.
        builder.addHeader("Accept-Encoding", "identity"); /* 注意加上这句 */
        builder.url(url);
        /* 构造请求 */
        Request request = builder.build();
        client.newCall(request).enqueue(new DownloadCallback(this,listener,savePath));
    }
    public static String getFileName(Downloader downloader, final Response response){
        return downloader.parseFileName(response);
    }
    public final String parseFileName(final Response response){
        String fileName = response.header("Content-Disposition");
        if(!TextUtils.isEmpty(fileName)){
            fileName.replace("attachment;filename=", "");
            fileName.replace("filename*=utf-8", "");

            // Splits on ";" plus an optional space and uses the second part: `attachment;
            // filename="a.pdf"` gives "a.pdf" once the "filename=" prefix and the quotes are
            // stripped. A header without ";" falls through to the default return, and the caller
            // then builds a UUID name.
            String[] files = fileName.split("; ?");
            if(files.length>1){
                return files[1].replace("filename=", "").replace("\"", "");
            }
        }
        return "";
    }

    public interface DownloadListener {
        void onError(Exception e);
        void onSuccess(File file);
        void onProgress(int progress);
    }

}
