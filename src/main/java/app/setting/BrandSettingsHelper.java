/*
 * Opens the system security settings screen from the activity it was built with. The static create
 * method does the same as the constructor.
 */
package app.setting;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system screen where a fingerprint is enrolled: the security settings, which hold it
 * on every brand.
 */
public class BrandSettingsHelper {
    public final Activity activity;
    public final String brand;

    public BrandSettingsHelper(Activity activity, String brand) {
        this.activity = activity;
        this.brand = brand;
    }

    public static BrandSettingsHelper create(Activity activity, String brand) {
        return new BrandSettingsHelper(activity, brand);
    }

    public void open() {
        // The action string is resolved by the system, so no settings package has to be named
        // here.
        activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
