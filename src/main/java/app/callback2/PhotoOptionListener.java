/*
 * Routes a tapped menu entry by its trimmed text: "拍照" opens the camera, "打开相册" the photo album
 * and "选择文件" the document picker; any other text does nothing.
 */
package app.callback2;

import android.widget.TextView;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

import m.a.a.c_2;

public class PhotoOptionListener  implements c_2.a_2 {
    public final JavaScriptInterfaceImplCarera bridge;

    public PhotoOptionListener(JavaScriptInterfaceImplCarera bridge) {
        this.bridge = bridge;
    }

    @Override
    public void a(TextView textView, int position) {
        // Matching uses the display text, so if the menu labels change, these strings must change
        // with them.
        String option = textView.getText().toString().trim();
        if (option.equals("拍照")) {
            bridge.openCamera();
        } else if (option.equals("打开相册")) {

            bridge.openPhotoAlbum2();
        } else if (option.equals("选择文件")) {

            bridge.openDocument();
        }
    }
}
