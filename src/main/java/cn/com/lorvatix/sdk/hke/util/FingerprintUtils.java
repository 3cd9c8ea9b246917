/*
 * Reports whether the device can use fingerprints, and manages the signing key that a fingerprint
 * unlocks. The order of calls is: resetKey creates the key, initSignature binds a Signature to it,
 * the caller has a fingerprint unlock that Signature, and then sign produces the result.
 * getPublicKey gives the matching public half at any time after the key exists. Key store and
 * signing failures are rethrown as FingerprintSecurityException.
 */
package cn.com.lorvatix.sdk.hke.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.lorvatix.sdk.hke.FingerprintSecurityException;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.HKEWithPasswordApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;

/**
 * The fingerprint key: an EC key (P-256, SHA256withECDSA) in the device key store under the
 * user's alias, usable only after a fingerprint has unlocked the Signature.
 */
public final class FingerprintUtils {

    private FingerprintUtils() {
    }

    public static int getBiometryState(Context context) {
        // This check comes first because FingerprintManager and getSystemService(Class) only exist
        // from Android M onward. The later checks go from missing hardware to missing enrolment,
        // so the first failing check decides the state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return HKEWithPasswordApi.HKE_BIOMETRY_STATE_SYSTEM_VERION_LOW;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            return HKEWithPasswordApi.HKE_BIOMETRY_STATE_NOT_AVAILABLE;
        }
        if (!manager.hasEnrolledFingerprints()) {
            return HKEWithPasswordApi.HKE_BIOMETRY_STATE_NOT_ENROLLED;
        }
        return HKEWithPasswordApi.HKE_BIOMETRY_STATE_READY;
    }

    /**
     * Makes a new key pair under the alias, replacing the old one.
     */
    public static void resetKey(KeyPairGenerator generator, String alias) throws HKEException {
        try {
            // Initialising the generator with the alias is what places the new pair in the key
            // store under that alias. The pair that generateKeyPair returns is not needed, because
            // the store holds it.
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setUserAuthenticationRequired(true)
                    .build());
            generator.generateKeyPair();
        } catch (InvalidAlgorithmParameterException e) {
            // Only a rejected spec is caught here; any other failure of key generation passes
            // through unchanged.
            throw new FingerprintSecurityException(e);
        }
    }

    public static void initSignature(KeyStore keyStore, Signature signature, String alias) throws HKEException {
        try {
            // Reloading lets the store see a key that was generated after the store was first
            // loaded.
            keyStore.load(null);
            // The key is read with a null password, as the device key store uses none. The cast
            // relies on the alias holding a private key, which resetKey's pair provides.
            signature.initSign((PrivateKey) keyStore.getKey(alias, null));
        } catch (GeneralSecurityException | IOException e) {
            throw new FingerprintSecurityException(e);
        }
    }

    /**
     * Signs with the Signature a fingerprint has unlocked; returns the signature in Base64.
     */
    public static String sign(KeyStore keyStore, Signature signature, byte[] data, String alias) throws HKEException {
        try {
            // The data is fed in whole before sign is called. NO_WRAP keeps the Base64 text on a
            // single line with no line breaks.
            signature.update(data);
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (SignatureException e) {
            throw new FingerprintSecurityException(e);
        }
    }

    /**
     * The alias's public key (X.509 encoding, Base64), or "" when there is no such key.
     */
    public static String getPublicKey(KeyStore keyStore, String alias) throws FingerprintSecurityException {
        // Returns "" instead of throwing when there is nothing to look up. A null store from
        // DeviceUtils.getKeyStore and a blank alias both read as "no key".
        if (keyStore == null || TextUtils.isEmpty(alias)) {
            return "";
        }
        try {
            keyStore.load(null);
            // getCertificate gives null for an unknown alias, which also ends as "". A pair made
            // by resetKey is stored with a certificate, so its public key is found here.
            Certificate certificate = keyStore.getCertificate(alias);
            return certificate == null ? ""
                    : Base64.encodeToString(certificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            throw new FingerprintSecurityException(e);
        }
    }
}
