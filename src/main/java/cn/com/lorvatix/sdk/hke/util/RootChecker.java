/*
 * Judges whether the device is rooted from its build tags and from whether an su file exists.
 */
package cn.com.lorvatix.sdk.hke.util;

import android.os.Build;

import java.io.File;

public final class RootChecker {

    /**
     * Every entry ends with a slash because "su" is appended to it directly.
     */
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/",
            "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

    private RootChecker() {
    }

    /**
     * Rooted when the system is built with test keys or an su binary is present.
     */
    public static boolean isRooted() {
        // Build.TAGS may be null, so it is tested first. The first sign of root found returns true
        // without looking further.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
