/*
 * Shows one image full screen, taken once from BaseApplication's pending-image slot and then
 * cleared. A value containing "http:" or "https:" is loaded by Glide as a URL. Anything else is
 * treated as Base64, which may sit behind a prefix ending at the first comma. Bytes that
 * BitmapFactory can decode are passed to Glide as a Bitmap. Bytes it cannot decode are written to
 * a timestamped .jpg file, and Glide loads that file instead. A non-cancelable progress dialog
 * opens only when a pending image exists.
 */
package com.bradatro.htappfuture.main;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.base.BaseAty;
import com.bradatro.htappfuture.R;
import com.wuzy.photoviewex.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.callback2.DismissOnLoadListener;
import app.callback2.NullSafeDismissListener;
import app.callback2.DialogDismissListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageViewActivity extends BaseAty {
    public String TAG = ImageViewActivity.class.getSimpleName();
    public String imageSource = "";
    public PhotoView photoView;
    public ImageView imageView;
    /**
     * Stays null when there was no pending image, which is why it is null-checked before
     * dismissing.
     */
    public SweetAlertDialog progressDialog;

    /**
     * Returns true only after the write and flush succeed; open or write errors are printed and
     * give false, while malformed Base64 makes Base64.decode throw IllegalArgumentException, which
     * is not caught here.
     */
    public static boolean saveBase64ToFile(String imgStr, String filename) {
        try {
            byte[] bytes = Base64.decode(imgStr, Base64.NO_WRAP);
            for (int i = 0; i < bytes.length; ++i) {
                if (bytes[i] < 0) {
                    bytes[i] += 256;
                }
            }
            // 生成图像文件
            try (FileOutputStream out = new FileOutputStream(filename)) {
                out.write(bytes);
                out.flush();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void initWindow(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before the content view is set, so this hook must
        // run ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void close(View v) {
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission requests exist from API 23; the request (code 1) is asynchronous, so
        // onCreate does not wait for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,},
                    1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_image_view;
    }

    @Override
    public void initView(Context context) {
        photoView = this.findViewById(R.id.image);
        imageView = this.findViewById(R.id.imageview);

        // Clearing the slot to an empty string consumes the image, so a later initView finds
        // nothing and opens no dialog.
        if (BaseApplication.getPendingImage() != null && !BaseApplication.getPendingImage().equals("")) {
            imageSource = BaseApplication.getPendingImage();
            BaseApplication.setPendingImage("");
            progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("正在加载中...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // The test uses contains, not startsWith, so http: or https: anywhere in the string
        // selects the URL path.
        if (!imageSource.contains("http:") && !imageSource.contains("https:")) {
            // For "data:image/png;base64,<payload>" only <payload> is kept; with no comma, indexOf
            // gives -1, the start index becomes 0, and the whole string is kept.
            imageSource = imageSource.substring(imageSource.indexOf(",") + 1);
            byte[] imageBytes = Base64.decode(imageSource, Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);  // 解码图片
            // decodeByteArray returns null for bytes it cannot parse, and those bytes are then
            // saved so Glide can try them from a file.
            if (bitmap == null) {
                //存本地文件
                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String dateString = formatter.format(currentTime);
                // The name is the current time to the second in 14-digit yyyyMMddHHmmss form,
                // inside the app-specific external DCIM directory.
                String imageFile = this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + dateString + ".jpg";
                // Base64 text has no comma, so on the already stripped payload this keeps the
                // whole string.
                imageSource = imageSource.substring(imageSource.indexOf(",") + 1);
                if (saveBase64ToFile(imageSource, imageFile)) {
                    RequestBuilder<Drawable> request = Glide.with(this).load(imageFile);
                    request.listener(new NullSafeDismissListener(this));
                    request.into(photoView);
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                RequestBuilder<Drawable> request = Glide.with(this).load(bitmap);
                request.listener(new DialogDismissListener(this));
                request.into(photoView);
            }
        } else {
            RequestBuilder<Drawable> request = Glide.with(this).load(imageSource);
            request.listener(new DismissOnLoadListener(this));
            request.into(photoView);
        }
    }
}
