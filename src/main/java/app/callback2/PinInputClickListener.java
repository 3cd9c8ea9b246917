/*
 * When the user agrees to enter a PIN, closes the prompt and opens InputPasswordAty for a result.
 * The server random from the authentication info is passed under the key "random".
 */
package app.callback2;

import android.content.Intent;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;
import com.bradatro.htappfuture.test.InputPasswordAty;

/**
 * 确认去输入 PIN 的点击监听
 */
public class PinInputClickListener implements SweetAlertDialog.OnSweetClickListener {

    public final JavaScriptInterfaceImplCFCA jsInterface;
    public final AuthenticateInfo authInfo;

    public PinInputClickListener(JavaScriptInterfaceImplCFCA jsInterface, AuthenticateInfo authInfo) {
        this.jsInterface = jsInterface;
        this.authInfo = authInfo;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.dismiss();
        Intent intent = new Intent(jsInterface.mActivity, InputPasswordAty.class);
        intent.putExtra("random", authInfo.getPinServerRandom());
        // The activity's onActivityResult must match request code 1005 to recognise the result of
        // this screen.
        jsInterface.mActivity.startActivityForResult(intent, 1005);
    }
}
