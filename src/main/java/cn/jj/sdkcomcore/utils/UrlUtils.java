/*
 * Appends an hour-based timestamp parameter t to a URL string.
 */
package cn.jj.sdkcomcore.utils;

/**
 * url的相关方法
 *
 */
public class UrlUtils {
    /**
     * 给urL拼接时间戳
     *
     * @param aSrcUrl
     * @return
     */
    public static String appendTimeStamp(String aSrcUrl) {
        // Null or empty input comes back unchanged, and whitespace-only input comes back as ''.
        if (aSrcUrl == null || aSrcUrl.length() == 0) {
            return aSrcUrl;
        }
        aSrcUrl = aSrcUrl.trim();
        if (aSrcUrl.length() == 0) {
            return aSrcUrl;
        }
        StringBuilder sb = new StringBuilder(aSrcUrl);
        // The value counts whole hours since the epoch, so it changes once an hour; for example,
        // 7,200,000 ms gives t=2.
        int t = (int) (System.currentTimeMillis() / 1000 / 3600);
        // 已经有参数了
        if (aSrcUrl.contains("?")) {
            // 'page' becomes 'page?t=N', 'page?' becomes 'page?t=N', and 'page?a=1' becomes
            // 'page?a=1&t=N'.
            if (aSrcUrl.endsWith("?")) {
                sb.append("t=");
                sb.append(t);
            } else {
                sb.append("&t=");
                sb.append(t);
            }
        } else {
            sb.append("?t=");
            sb.append(t);
        }
        return sb.toString();

    }
}
