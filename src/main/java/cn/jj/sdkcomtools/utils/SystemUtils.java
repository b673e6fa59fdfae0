/*
 * Unix time in whole seconds, truncated and narrowed to int.
 */
package cn.jj.sdkcomtools.utils;

public class SystemUtils {

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
