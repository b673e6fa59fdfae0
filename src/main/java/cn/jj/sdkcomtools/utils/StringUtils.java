package cn.jj.sdkcomtools.utils;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmptyString(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * String.format in Locale.US, so numbers in SQL text keep ASCII digits.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * 0 for null or text that is not a whole number.
     */
    public static int convertToInt(String s) {
        if (isEmptyString(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
