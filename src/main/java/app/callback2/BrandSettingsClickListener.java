/*
 * Handles the confirm button of a SweetAlertDialog by opening the brand-specific settings helper,
 * built from the bridge's activity and the device's Build.BRAND.
 */
package app.callback2;

import android.os.Build;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

import app.setting.BrandSettingsHelper;

public class BrandSettingsClickListener implements SweetAlertDialog.OnSweetClickListener {
    public final JavaScriptInterfaceImplCarera bridge;

    public BrandSettingsClickListener(JavaScriptInterfaceImplCarera bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Build.BRAND is passed exactly as the device reports it, with no case change or trimming.
        BrandSettingsHelper.create(bridge.mActivity, Build.BRAND).open();
    }
}
