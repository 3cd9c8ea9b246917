/*
 * Describes what the SDK needs from the device: two extra facts for the device JSON, and a key
 * store with an EC generator. DeviceUtils answers these from Android settings, the build and the
 * AndroidKeyStore provider.
 */
package cn.com.lorvatix.sdk.hke.util;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

/**
 * The device as the SDK sees it: two more device facts for the device JSON, and the device key
 * store that holds the fingerprint key.
 */
public interface DeviceInfo {

    /**
     * The loaded "AndroidKeyStore", or null when the device has none.
     */
    KeyStore getKeyStore();

    /**
     * An EC key pair generator of the "AndroidKeyStore".
     */
    KeyPairGenerator getKeyPairGenerator() throws NoSuchAlgorithmException;

    String getOtherInfo2();

    String getOtherInfo3();
}
