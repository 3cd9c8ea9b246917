/*
 * Identifies the device's vendor system from the build manufacturer string or from reflective
 * Huawei lookups. Every check returns false rather than throwing.
 */
package app.ui.layout;

public class RomDetector {

    /**
     * 判断华为手机是否是EMUI ROM
     */
    public static boolean isEmui() {
        int hwEmuiApiLevel = 0;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            // Reads a system property through the hidden SystemProperties.get. If the property is
            // missing it fails to parse, and the caught exception leaves the level at 0, so the
            // result is false.
            hwEmuiApiLevel = Integer.parseInt((String) clz.getDeclaredMethod("get", new Class<?>[]{String.class}).invoke(clz, new Object[]{"ro.build.hw_emui_api_level"}));
            // hwEmuiApiLevel > 0 表示是emui系统
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hwEmuiApiLevel > 0;
    }

    /**
     * 判断华为手机是否是HarmonyOS
     */
    public static boolean isHarmony() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // The lookup succeeds only where the BuildEx class exists. Elsewhere the class lookup
            // throws and the catch returns false.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }


    public static boolean isXiaomi() {
        // Compares the manufacturer string case-insensitively.
        return "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }
    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }
    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }
}
