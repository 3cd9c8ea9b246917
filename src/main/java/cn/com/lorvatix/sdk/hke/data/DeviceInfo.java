/*
 * Gathers identifying facts about the device at construction time and serializes them to JSON. The
 * constructor reads Wi-Fi, Build and secure-settings values and Base64-encodes the plain strings.
 * It also passes the serial and Android ID JSON, plus two values from the helper DeviceInfo,
 * through ten rounds of SHA-1. Only localCertSN can change afterwards, through its setter, and
 * toString() then writes every field inside one deviceinfo array.
 */
package cn.com.lorvatix.sdk.hke.data;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.lorvatix.sdk.hke.util.HexUtil;
import cn.com.lorvatix.sdk.hke.util.Installation;
import cn.com.lorvatix.sdk.hke.util.RootChecker;
import cn.com.lorvatix.sdk.hke.util.log.LogConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public static final Class<?> TAG = DeviceInfo.class;

    public final String installationId;
    public final String macAddress;
    public final int osApiLevel;
    public final String device;
    public final String model;
    public final String brand;
    public final String hardware;
    public final String manufacturer;
    public final String serial;
    public final String user;
    public final String host;
    public String localCertSN;
    public final String hashedSerialAndAndroidId;
    public final String hashedInfo1;
    public final String hashedInfo2;
    public final boolean rooted;


    /**
     * The parameter is the util-package DeviceInfo, a different class with the same simple name,
     * which supplies the inputs for the second and third hashed values.
     */
    public DeviceInfo(Context context, cn.com.lorvatix.sdk.hke.util.DeviceInfo deviceInfo) {
        WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        this.installationId = Installation.id(context);
        this.macAddress = base64Encode(wifiInfo.getMacAddress());
        this.osApiLevel = Build.VERSION.SDK_INT;
        this.device = base64Encode(Build.DEVICE);
        this.model = base64Encode(Build.MODEL);
        this.brand = base64Encode(Build.BRAND);
        this.hardware = base64Encode(Build.HARDWARE);
        this.manufacturer = base64Encode(Build.MANUFACTURER);
        this.serial = base64Encode(Build.SERIAL);
        this.user = base64Encode(Build.USER);
        this.host = base64Encode(Build.HOST);
        // If building the JSON fails, the empty string it returns comes back from sha1Iterated as
        // an empty string rather than being hashed.
        this.hashedSerialAndAndroidId = sha1TenRounds(buildSerialAndAndroidIdJson(context));
        this.hashedInfo1 = sha1TenRounds(deviceInfo.getOtherInfo2());
        this.hashedInfo2 = sha1TenRounds(deviceInfo.getOtherInfo3());
        this.rooted = RootChecker.isRooted();
    }

    /**
     * A null serial or Android ID leaves its key out, since org.json drops null values; the method
     * returns an empty string if JSONException is raised.
     */
    public String buildSerialAndAndroidIdJson(Context context) {
        JSONObject result = new JSONObject();
        try {
            String serialNum = getSerial();
            String androidId = getAndroidId(context);
            result.put("SerialNO", serialNum);
            result.put("AndroidID", androidId);
            return result.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String base64Encode(String s) {
        // Returns null for null or empty input; otherwise returns the Base64 of the string's bytes
        // in the platform default charset, on one line.
        return TextUtils.isEmpty(s) ? null : Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    // Hashes repeatedly, prefixing the salt to the previous hex digest each round.
    public static String sha1Iterated(String data, String salt, int iterCount) {
        // Empty or null data gives an empty string with no hashing; an iterCount of zero or less
        // returns data unchanged.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String result = data;
        for (int i = 0; i < iterCount; ++i) {
            try {
                // Each round feeds the hex text of the previous digest back in, not its raw bytes;
                // with an empty salt the input is just that hex.
                String input = salt + result;
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                digest.update(input.getBytes());
                result = HexUtil.encode(digest.digest(), false);
            } catch (NoSuchAlgorithmException e) {
                LogConfig.debug(TAG, "SHA1 failed", e);
                return "";
            }
        }
        return result;
    }

    public static String sha1TenRounds(String data) {
        return sha1Iterated(data, "", 10);
    }

    public void setLocalCertSN(String localCertSN) {
        this.localCertSN = localCertSN;
    }

    @Override
    public String toString() {
        try {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("installation", installationId);
            deviceInfo.put("mac", macAddress);
            deviceInfo.put("os_api_level", osApiLevel);
            deviceInfo.put("device", device);
            deviceInfo.put("model", model);
            deviceInfo.put("brand", brand);
            deviceInfo.put("hardware", hardware);
            deviceInfo.put("manufacturer", manufacturer);
            deviceInfo.put("serial", serial);
            deviceInfo.put("user", user);
            deviceInfo.put("host", host);
            // localCertSN appears only if setLocalCertSN was called with a non-null value
            // beforehand, because org.json omits keys whose value is null; the null Base64 fields
            // are left out the same way.
            deviceInfo.put("localCertSN", localCertSN);
            deviceInfo.put("otherInfo1", hashedSerialAndAndroidId);
            deviceInfo.put("otherInfo2", hashedInfo1);
            deviceInfo.put("otherInfo3", hashedInfo2);
            deviceInfo.put("isRoot", rooted);
            // The single object is wrapped in a one-element array under deviceinfo; a
            // JSONException yields an empty string instead.
            return "{\"deviceinfo\":[" + deviceInfo.toString() + "]}";
        } catch (JSONException e) {
            return "";
        }
    }
}
