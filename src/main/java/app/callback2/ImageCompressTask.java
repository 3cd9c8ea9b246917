/*
 * Compresses the picture files named in sourcePaths on a background thread, then, on the UI
 * thread, Base64-encodes each compressed file and passes the JSON array of encodings to the page's
 * getPhotoAlbum function. doInBackground fills compressedFiles and onPostExecute reads it and
 * fills encodedImages, so both lists are shared between the two steps and are supplied by the
 * caller. The bridge's loadDialog is dismissed and its url field overwritten before the script is
 * sent.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.widget.Toast;

import cn.ifssc.ocr.util.PictureProcessor;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

import com.google.gson.Gson;
import app.ui.layout.Base64Util;

import java.io.File;
import java.util.List;

public class ImageCompressTask extends AsyncTask<String, Integer, String> {
    public final JavaScriptInterfaceImplCarera bridge;
    public final List<String> sourcePaths;
    public final List<File> compressedFiles;
    public final List<String> encodedImages;

    public ImageCompressTask(JavaScriptInterfaceImplCarera bridge, List<String> sourcePaths, List<File> compressedFiles, List<String> encodedImages) {
        this.bridge = bridge;
        this.sourcePaths = sourcePaths;
        this.compressedFiles = compressedFiles;
        this.encodedImages = encodedImages;
    }

    @Override
    public String doInBackground(String... params) {
        PictureProcessor pictureProcessor = new PictureProcessor("");
        // getExternalFilesDir returns null when shared storage is unavailable, and then getPath
        // throws.
        String outPutPath = bridge.mActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator;
        for (int i = 0; i < sourcePaths.size(); i++) {
            // Files are appended in source order, so compressedFiles index i matches sourcePaths
            // index i; 500 is passed to compress unchanged.
            File zoomFile = pictureProcessor.compress(new File(sourcePaths.get(i)), outPutPath, 500);
            compressedFiles.add(zoomFile);
        }
        // The return value is unused; onPostExecute works only from compressedFiles.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        for (int i = 0; i < compressedFiles.size(); i++) {
            String imgStr = "";
            // A failed decode or encode skips that image, so encodedImages can end up shorter than
            // compressedFiles; each failure also dismisses the dialog and shows a toast.
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(compressedFiles.get(i).getPath());
                imgStr = Base64Util.bitmapToBase64(bitmap, 100);
                encodedImages.add(imgStr);
            } catch (Exception e) {
                e.printStackTrace();
                bridge.loadDialog.dismiss();
                bridge.showToast("图片加密失败！", Toast.LENGTH_LONG);
            }
        }
        Gson gson = new Gson();
        // Serialises to a JSON array; two images become ["AAA","BBB"], which is then placed inside
        // single quotes in the script.
        String jsonData = gson.toJson(encodedImages);
        bridge.loadDialog.dismiss();

        // On the first open the function gets one argument; on later opens it gets 'photo' first
        // and then the JSON.
        if (bridge.isFirstOpenPhotoAlbum) {
            bridge.url = "javascript:getPhotoAlbum('" + jsonData + "')";
        } else {
            bridge.url = "javascript:getPhotoAlbum('photo','" + jsonData + "')";
        }
        // From API 19 evaluateJavascript is used and its result ignored; older versions fall back
        // to loadUrl. Both run later on the WebView's thread and read bridge.url at that moment,
        // not when they are posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bridge.mWebView.post(() -> bridge.mWebView.evaluateJavascript(bridge.url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            }));
        } else {
            bridge.mWebView.post(() -> bridge.mWebView.loadUrl(bridge.url));
        }
        super.onPostExecute(result);

    }
}
