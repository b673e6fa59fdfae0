/*
 * The separator is static, so a change through setSeparator affects every later split in the
 * process.
 */
package cn.jj.sdkcomtools.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Splits stored lists at the separator set last.
 */
public class StringArrayListUtil {
    private static String separator = ",";

    public static void setSeparator(String sep) {
        separator = sep;
    }

    public static ArrayList<String> stringToArray(String text) {
        if (StringUtils.isEmptyString(text)) {
            return new ArrayList<String>();
        }
        // Pattern.quote makes a separator such as "|" literal; split drops trailing empty strings,
        // so "a,b," gives [a, b].
        return new ArrayList<String>(Arrays.asList(text.split(Pattern.quote(separator))));
    }
}
