package cn.talmetec.utils;

import android.content.Context;

/**
 * Google advertising id. It comes only from Google Play services, which this build does not
 * carry, so nothing on the device gives it here.
 */
public class GaidUtils {

    /**
     * Never null: "" since no advertising id can be read, whether domestic or not.
     */
    public static String getGaid(Context context, boolean domestic) {
        return "";
    }
}
