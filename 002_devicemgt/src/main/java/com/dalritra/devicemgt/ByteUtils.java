package com.dalritra.devicemgt;

public class ByteUtils {

    /**
     * When true, getHexString puts a ':' between bytes, as in "20:0A:00". Set from the platform
     * properties.
     */
    public static boolean wwnUseColons = false;

    /**
     * Upper-case hex, two digits per byte. Model ids and WWNs are made this way, so ids built
     * from the same bytes compare equal.
     */
    public static String getHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && wwnUseColons) {
                sb.append(':');
            }
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
