package cn.jj.sdkcomtools.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SimpleCmdUtils {

    /**
     * "a=1&b=x=y" with "&" and "=" gives {a=1, b=x=y}: each pair is split at its first separator,
     * and a pair without one gives its text with "". Never null.
     */
    public static Map<String, String> parseParams(String s, String pairSep, String kvSep) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (StringUtils.isEmptyString(s)) {
            return map;
        }
        for (String pair : s.split(Pattern.quote(pairSep))) {
            if (pair.length() == 0) {
                continue;
            }
            int at = pair.indexOf(kvSep);
            if (at < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, at), pair.substring(at + kvSep.length()));
            }
        }
        return map;
    }
}
