package com.dalritra.devicemgt;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Reversible encoding of stored passwords. volumeIn turns the UTF-8 bytes into a Base64 string
 * of one random salt byte followed by the bytes combined with a fixed key and the salt;
 * volumeOut undoes it. The output is plain ASCII, never empty, and safe inside XML.
 */
public class VolumeUtils {

    /**
     * Written next to encoded values, so a reader knows they need volumeOut.
     */
    public static String version = "1";

    private static final VolumeUtils instance = new VolumeUtils();

    private static final byte[] KEY = {0x5a, 0x13, 0x7c, 0x2e, 0x41, 0x66, 0x0d, 0x38};

    private final SecureRandom random = new SecureRandom();

    private VolumeUtils() {
    }

    public static VolumeUtils getInstance() {
        return instance;
    }

    public String volumeIn(String s) {
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[in.length + 1];
        out[0] = (byte) random.nextInt(256);
        for (int i = 0; i < in.length; i++) {
            out[i + 1] = mix(in[i], i, out[0]);
        }
        return Base64.getEncoder().encodeToString(out);
    }

    public String volumeOut(String s) {
        byte[] in = Base64.getDecoder().decode(s);
        byte[] out = new byte[in.length - 1];
        for (int i = 0; i < out.length; i++) {
            out[i] = mix(in[i + 1], i, in[0]);
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte mix(byte b, int i, byte salt) {
        return (byte) (b ^ KEY[i % KEY.length] ^ (salt + i));
    }
}
