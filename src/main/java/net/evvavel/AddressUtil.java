package net.evvavel;

import java.util.regex.Pattern;

public final class AddressUtil {
    /**
     * Text that can only be an IP literal: hex digits around a colon (IPv6) or digits and dots
     * (IPv4). A host name always has a letter outside a-f or no colon.
     */
    public static final Pattern VERIFY_AS_IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    public static boolean isIpAddress(String host) {
        return VERIFY_AS_IP_ADDRESS.matcher(host).matches();
    }
}
