/*
 * Thin wrappers over android.util.Base64 with NO_WRAP that pass null through as null.
 */
package cn.jj.sdkcomtools.utils;

/**
 * Standard Base64 without line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
