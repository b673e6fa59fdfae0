/*
 * Keeps device identifiers and builds an encrypted device-auth string from them. The soft IMEI,
 * UUID and OAID are stored in shared preferences, and the MAC address is held in a static field.
 * genDeviceAuthInfo chooses the SIMEI value from the prefix of the stored soft IMEI, falling back
 * to the stored UUID. It puts that value into JSON with the MAC and the OAID from JJCoreManager,
 * encrypts the JSON with AES in ECB mode without padding and returns it as uppercase hex.
 */
package cn.jj.sdkcomcore.utils;

import android.content.Context;

import cn.jj.sdkcomcore.JJCoreManager;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceData {

	/**
	 * Held only in memory: it stays empty until saveMacAddress is called and is lost when the
	 * process ends.
	 */
	private static String contextMacAddress = "";
	
	private static final String Key_SoftIMEI = "k_simei";   
	
    public static boolean saveSoftIMEI(Context ctx, String softImei) {
    	return SDKSharePreferenceUtil.saveStringData(ctx, Key_SoftIMEI, softImei);
    }
    
    public static String getSoftIMEI(Context ctx) {
    	return SDKSharePreferenceUtil.getStringData(ctx, Key_SoftIMEI, "");
    }
    
    private static final String Key_UUID = "k_uuid";
    
    public static boolean saveUUID(Context ctx, String uuid) {
    	return SDKSharePreferenceUtil.saveStringData(ctx, Key_UUID, uuid);
    }
    
    public static String getUUID(Context ctx) {
    	return SDKSharePreferenceUtil.getStringData(ctx, Key_UUID, "");
    }

    private static final String Key_OAID = "k_oaid";

    public static boolean saveOAID(Context ctx, String oaid) {
        return SDKSharePreferenceUtil.saveStringData(ctx, Key_OAID, oaid);
    }

    public static String getOAID(Context ctx) {
        return SDKSharePreferenceUtil.getStringData(ctx, Key_OAID, "");
    }
    public static void saveMacAddress(String mac) {
    	contextMacAddress = mac;
    }
    public static String getMacAddress() {
    	return contextMacAddress;
    }
    
    public static String genDeviceAuthInfo(Context ctx, boolean androidM) {
		final String pl_key = "YOUR_AES_KEY_16B";
    	String realSoftIMEI = DeviceData.getSoftIMEI(ctx);
    	String UUID = DeviceData.getUUID(ctx);
    	// Prefix chain: after "l10_", the rest is used. After "ge10_", an "im_" remainder is used
    	// as is, while an "ma_" remainder is treated as colon-separated text. Any other value
    	// keeps the stored UUID.
    	if (realSoftIMEI.startsWith("l10_")) {
    		UUID = realSoftIMEI.substring("l10_".length());
    	} else if (realSoftIMEI.startsWith("ge10_")) {
    		realSoftIMEI = realSoftIMEI.substring("ge10_".length());
    		if (realSoftIMEI.startsWith("im_")) {
    			UUID = realSoftIMEI.substring("im_".length());
    		} else if (realSoftIMEI.startsWith("ma_")) {
				realSoftIMEI = realSoftIMEI.substring("ma_".length());
				if (androidM) {
					// The colon groups are joined in reverse order, parsed as hex and used as
					// decimal only if that has at least 8 digits. For example, "0a:1b" becomes
					// "1b0a", which is 6922, only 4 digits, so the stored UUID stays. A parse
					// failure leaves res empty with the same result.
					String[] array = realSoftIMEI.split(":");
					StringBuilder sb = new StringBuilder();
					for (String item : array) {
						sb.insert(0, item); //逆序
					}
					String temp = sb.toString();
					String res = "";
					try {
						res = String.valueOf(Long.parseLong(temp, 16));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (res.length() >= 8) {
						UUID = res;
					}
				} else {
					UUID = realSoftIMEI;
				}
			}
    	}

        JSONObject jsonToken = new JSONObject();
		try {
			jsonToken.put("PlatID", 9);
			jsonToken.put("OSType", 2);
			jsonToken.put("SIMEI", UUID);
			jsonToken.put("Mac", contextMacAddress);
            jsonToken.put("OAID", JJCoreManager.getInstance(ctx).getOAID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
        String result = jsonToken.toString();
		try {
			SecretKeySpec key = new SecretKeySpec(pl_key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] value = result.getBytes("UTF-8");
			int blockSize = cipher.getBlockSize();
			int contentlength = value.length;
			byte[] res;
			// NoPadding needs a whole number of blocks, so the JSON is zero-filled up to one: 37
			// bytes with 16-byte blocks becomes 48.
			if (contentlength % blockSize != 0) {
				res = new byte[contentlength + blockSize - (contentlength % blockSize)];
			} else {
				res = new byte[contentlength];
			}
			System.arraycopy(value, 0, res, 0, value.length);
			
			byte[] encryp = cipher.doFinal(res);
			
			StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < encryp.length; i++) {
	        	// Each byte becomes two uppercase hex digits, so the result is twice the padded
	        	// length.
	        	sb.append(String.format("%02X", encryp[i]));
	        }
	        
	        return sb.toString();
		} catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
