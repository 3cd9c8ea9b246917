/*
 * Supplies the alias used as the user id for fingerprint keys.
 */
package cn.com.lorvatix.sdk.hke;

public interface FingerprintAliasProvider {

    String getAlias();
}
