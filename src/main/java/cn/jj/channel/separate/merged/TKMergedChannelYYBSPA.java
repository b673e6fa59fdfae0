/*
 * Extends TKMergedChannelYYB with its own login parameters. onCreate runs the parent setup, then
 * reads the product and partner ids from the application meta-data. getParamForPartnerLogin packs
 * those ids, the caller's openId and openKey, and a mapped login type into a JSON string flagged
 * with IsSPA true. onCreate must run before the login call, otherwise both ids are still 0 in the
 * output.
 */
package cn.jj.channel.separate.merged;

import android.app.Activity;
import android.os.Bundle;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TKMergedChannelYYBSPA extends TKMergedChannelYYB {
	private final static String TAG = "TKMergedChannelYYBSPA";

	private Activity activity;
	private int productId = 0;
	private int partnerId = 0;

	int siteId = 0;

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		this.activity = activity;
		Bundle bundle = PackageUtils.getApplicationMetaData(activity);
		// getInt falls back to the field's current value, 0, when the meta-data key is missing.
		productId = bundle.getInt("cn.jj.channel.sdk.product.id", productId);
		partnerId = bundle.getInt("cn.jj.channel.sdk.partner.id", partnerId);

		LogUtils.logI(TAG, "onCreate....");
	}

	@Override
	public String getParamForPartnerLogin(int clientAdditionInt, String openId,
			String openKey) {
		LogUtils.logI(TAG, "PartnerId:" + partnerId);
		LogUtils.logI(TAG, "productId:" + productId);
		JSONObject json = new JSONObject();
		// map the client login type to the value sent as dwParam1
		int loginType = 1;
		// A worked example: input 9 gives dwParam1 3. Any value other than 1, 2 or 9, such as 0,
		// keeps the default 1, the same as input 1.
		if (clientAdditionInt == 1) {
			loginType = 1;
		} else if (clientAdditionInt == 2) {
			loginType = 2;
		} else if (clientAdditionInt == 9) {
			loginType = 3;
		}
		try {
			json.put("PartnerID", partnerId);
			// openId is sent twice, as PartnerUserID and as OpenID. openKey goes out as SessionID.
			json.put("PartnerUserID", openId);
			json.put("SessionID", openKey);
			json.put("ProductID", productId);
			json.put("Timestamp", "");
			json.put("MD5", "");
			json.put("OpenID", openId);
			json.put("Nickname", "");
			json.put("LoginName", "");
			json.put("Password", "");
			json.put("SMSCheckCode", "");
			json.put("SMSLongCode", "");
			json.put("SMSAccID", 0);
			json.put("dwParam1", loginType);
			json.put("dwParam2", 0);
			json.put("strParam1", "");
			json.put("strParam2", "");
			json.put("IsSPA", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
