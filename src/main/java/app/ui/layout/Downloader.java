package app.ui.layout;

import android.text.TextUtils;

import c.H;
import c.K;
import c.N;

import java.io.File;

public class Downloader {

    public static Downloader instance;

    public static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public final H client = new H();

    public void download(String url, String savePath, DownloadListener2 listener) {
        K.a_2 builder = new K.a_2();
        builder.a("Accept-Encoding", "identity"); /* 注意加上这句 */
        builder.b(url);
        /* 构造请求 */
        K request = builder.a();
        client.a(request).a(new DownloadCallback(this,listener,savePath));
    }
    public static String getFileName(Downloader holder, final N response){
        return holder.parseFileName(response);
    }
    public final String parseFileName(final N response){
        String fileName = response.b("Content-Disposition");
        if(!TextUtils.isEmpty(fileName)){
            fileName.replace("attachment;filename=", "");
            fileName.replace("filename*=utf-8", "");

            String[] files = fileName.split("; ");
            if(files.length>1){
                return files[1].replace("filename=", "").replace("\"", "");
            }
        }
        return "";
    }

    public interface DownloadListener2 {
        void onError(Exception e);
        void onSuccess(File file);
        void onProgress(int progress);
    }

}
