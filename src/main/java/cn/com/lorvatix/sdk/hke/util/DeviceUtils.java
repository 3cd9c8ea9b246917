/*
 * Reads the device ids and a secure-element feature from Android, and opens the AndroidKeyStore
 * provider that the fingerprint key lives in. Only the context is kept. Every call reads afresh
 * and caches nothing, and key store failures come back as null or as NoSuchAlgorithmException
 * instead of provider-specific errors.
 */
package cn.com.lorvatix.sdk.hke.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.security.keystore.KeyProperties;

import cn.com.lorvatix.sdk.hke.util.log.LogConfig;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * Device facts and the device key store. The primary id is the ANDROID_ID and the secondary id
 * the build fingerprint; the device JSON carries them as otherInfo2 and otherInfo3.
 */
public class DeviceUtils implements DeviceInfo {

    public static final String KEY_STORE = "AndroidKeyStore";

    public final Context context;

    public DeviceUtils(Context context) {
        this.context = context;
    }

    public String getPrimaryId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSecondaryId() {
        return Build.FINGERPRINT;
    }

    /**
     * getOtherInfo2 and getOtherInfo3 only forward to the two id getters above, so changing where
     * an id comes from also changes the device JSON.
     */
    @Override
    public String getOtherInfo2() {
        return getPrimaryId();
    }

    @Override
    public String getOtherInfo3() {
        return getSecondaryId();
    }

    public boolean isSupportSE() {
        // This only checks the system feature that the device declares for an embedded secure
        // element reached through OMAPI.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE);
    }

    @Override
    public KeyStore getKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            // The store must be loaded before use. A null parameter loads it without a password,
            // since this provider takes none.
            keyStore.load(null);
            return keyStore;
        } catch (GeneralSecurityException | IOException e) {
            // On failure the error is logged and null is returned, so callers must check for null
            // rather than catch an exception. FingerprintUtils.getPublicKey already returns ""
            // when the store is null.
            LogConfig.error(DeviceUtils.class, "No " + KEY_STORE + ": " + e);
            return null;
        }
    }

    @Override
    public KeyPairGenerator getKeyPairGenerator() throws NoSuchAlgorithmException {
        try {
            return KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEY_STORE);
        } catch (NoSuchProviderException e) {
            // A missing provider is reported as NoSuchAlgorithmException, so the interface method
            // only has to declare one checked exception.
            throw new NoSuchAlgorithmException(e);
        }
    }
}
