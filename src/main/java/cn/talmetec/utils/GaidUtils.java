package cn.talmetec.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Google advertising id, read from Google Play services.
 */
public class GaidUtils {

    /**
     * Never null: "" for domestic builds, where Google Play services are not used, and wherever
     * they are missing or give no id. Google Play services refuse calls from the main thread.
     */
    public static String getGaid(Context context, boolean domestic) {
        if (domestic) {
            return "";
        }
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
