/*
 * Turns a payment-configuration string and caller-supplied JSON parameters into the shapes the
 * payment flow passes on. The pay-method and goods methods each parse the configuration with
 * PayConfUtils.parsePayConf and walk its pay items, quotations and goods, emitting string maps or
 * JSON strings. An empty configuration yields an empty result rather than an error. checkParam is
 * the shared validator: the order, pay, extension and goods checks pick required and optional key
 * lists, delegate to it and receive the normalized JSON through a Ref. The last two methods build
 * display text, and no state is kept between calls.
 */
package cn.jj.sdkcomcore.utils;

import android.app.Activity;

import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamHelper {

	/**
	 * 根据支付方式ID，获取支付的名称
	 * @param payConf
	 * @param payMethodId
	 * @return
	 */
	public static String getPayMethodName(String payConf, String payMethodId) {
		// The empty string is returned both for an empty configuration and when no pay item has
		// the given ID; the first matching item wins.
		String ret = "";
		if(StringUtils.isEmptyString(payConf)) {
			return ret;
		}
		List<PayConfUtils.PayItem> payList = PayConfUtils.parsePayConf(payConf);
		for (PayConfUtils.PayItem item : payList) {
			if(item.getPayMethodID().equals(payMethodId)) {
				ret = item.getPayMethodName();
				break;
			}
		}
		return ret;
	}

	/**
	 * 解析获取渠道返回的支付方式列表
	 * @param payConf
	 * @return
	 */
	public static List<Map<String,String>> getAppPayMethods(String payConf) {
		List<Map<String,String>> payMethods = new ArrayList<Map<String,String>>();
		if(StringUtils.isEmptyString(payConf)) {
			return payMethods;
		}
		List<PayConfUtils.PayItem> payList = PayConfUtils.parsePayConf(payConf);
		for (PayConfUtils.PayItem item : payList) {
			String payMethodId = item.getPayMethodID();
			String payMethodName = item.getPayMethodName();
			// A fresh map is built per pay item, so the list follows configuration order with one
			// entry per item, duplicates included.
			Map<String,String> paymethod = new HashMap<String, String>();
			paymethod.put("PayMethodID", payMethodId);
			paymethod.put("PayMethodName", payMethodName);
			payMethods.add(paymethod);
		}
		return payMethods;
	}

	/**
	 * 解析支付配置中的商品列表
	 * 1、只有包月报价的
	 * 2、列表中的内容已经转换成协议上的参数
	 * @param payConf 支付配置
	 * @param payMethodId 支付方式ID
	 * @return 商品列表
	 */
	public static List<Map<String,String>> getAppGoodsList(String payConf, String payMethodId) {
		List<Map<String,String>> appGoodsList = new ArrayList<Map<String,String>>();
		if(StringUtils.isEmptyString(payConf) || StringUtils.isEmptyString(payMethodId)) {
			return appGoodsList;
		}
		List<PayConfUtils.PayItem> payList = PayConfUtils.parsePayConf(payConf);
		for (PayConfUtils.PayItem item : payList) {
			// Only the first pay item with a matching ID is used, because the break at the end of
			// its body ends the search.
			if(!item.getPayMethodID().equals(payMethodId)) {
				continue;
			}
			String payMethodName = item.getPayMethodName();
			List<PayConfUtils.QuoatationItem> quoatations = item.getQuoatationTable();
			for (PayConfUtils.QuoatationItem quota : quoatations) {
				String quotationType = quota.getQuotationType();
				// Only quotation type "1" is collected, and all goods under other quotation types
				// are dropped.
				if(!quotationType.equals("1")) {
	    			continue;	
	    		}
				for (PayConfUtils.GoodsItem aGoodsItem : quota.getGoodsTable()) {
					// Each goods entry is flattened into one map that also carries its pay method
					// and quotation type, so two type-1 quotations of three goods each yield six
					// maps.
					Map<String,String> goodsInfo = new HashMap<String,String>();
		             //组织后端所需要协议字段
					goodsInfo.put("PayMethodID", payMethodId);
					goodsInfo.put("PayMethodName", payMethodName);
					goodsInfo.put("QuotationType",quotationType);
					goodsInfo.put("GoodsID",aGoodsItem.getGoodsInfo("GoodsID"));
					goodsInfo.put("GoodsName",aGoodsItem.getGoodsInfo("GoodsName"));
					goodsInfo.put("GoodsAmount",aGoodsItem.getGoodsInfo("GoodsAmount"));
					goodsInfo.put("MoneyType",aGoodsItem.getGoodsInfo("MoneyType"));
					goodsInfo.put("MoneyName",aGoodsItem.getGoodsInfo("MoneyName"));
					goodsInfo.put("MoneyAmount",aGoodsItem.getGoodsInfo("MoneyAmount"));
					goodsInfo.put("ECASchemeID",aGoodsItem.getGoodsInfo("ECASchemeID"));
					goodsInfo.put("ECASchemeContent",aGoodsItem.getGoodsInfo("ECASchemeContent"));
					goodsInfo.put("AppSchemeID",aGoodsItem.getGoodsInfo("AppSchemeID"));
					goodsInfo.put("AppSchemeContent",aGoodsItem.getGoodsInfo("AppSchemeContent"));
					
					appGoodsList.add(goodsInfo);
				}
			}
			// This is reached after the matching item even if it had no type-1 quotation, which
			// then leaves the list empty.
			break;
		}
		return appGoodsList;
	}
	
	/**
	 * 获取渠道支付方使用的商品信息
	 * @param payConf
	 * @return
	 */
	public static List<String> getChannelPayGoodsList(String payConf) {
		List<String> channelPayGoodsList = new ArrayList<String>();
		
		if(StringUtils.isEmptyString(payConf)) {
			return channelPayGoodsList;
		}
		
		List<PayConfUtils.PayItem> payList = PayConfUtils.parsePayConf(payConf);
		for (PayConfUtils.PayItem item : payList) {
			// Unlike getAppGoodsList, every pay item contributes here, but only through its
			// primary quotation; items without one are skipped.
			PayConfUtils.QuoatationItem quota = item.getPrimaryQuoatation();
			if(quota == null) {
				continue;
			}
			for (PayConfUtils.GoodsItem aGoodsItem : quota.getGoodsTable()) {
				JSONObject jsonObj = aGoodsItem.jsonObj;
				JSONObject goodsInfo = new JSONObject();
				try {
					// Each numeric field here must hold a decimal integer string, because
					// Integer.valueOf parses it and the catch below handles only JSONException.
					goodsInfo.put("GoodsID", Integer.valueOf(JSONUtils.getString(jsonObj, "GoodsID","")));
					goodsInfo.put("GoodsName", JSONUtils.getString(jsonObj, "GoodsName",""));
					goodsInfo.put("GoodsAmount", Integer.valueOf(JSONUtils.getString(jsonObj, "GoodsAmount","")));
					goodsInfo.put("MoneyAmount", Integer.valueOf(JSONUtils.getString(jsonObj, "MoneyAmount","")));
					goodsInfo.put("QuotationType", Integer.valueOf(item.getPrimaryQuoatation().getQuotationType()));
					goodsInfo.put("ECASchemeID", Integer.valueOf(JSONUtils.getString(jsonObj, "ECASchemeID","")));
					goodsInfo.put("MoneyType", Integer.valueOf(JSONUtils.getString(jsonObj, "MoneyType","")));
					goodsInfo.put("PayMethodID", Integer.valueOf(item.getPayMethodID()));
					goodsInfo.put("AppSchemeID", Integer.valueOf(JSONUtils.getString(jsonObj, "AppSchemeID","")));
					goodsInfo.put("ProductID", JSONUtils.getString(jsonObj, "ProductID",""));
					goodsInfo.put("MoneyRate", Integer.valueOf(JSONUtils.getString(jsonObj, "MoneyRate","")));
					goodsInfo.put("PayChannelID", Integer.valueOf(JSONUtils.getString(jsonObj, "PayChannelID","")));
					goodsInfo.put("ShownMoney", Integer.valueOf(JSONUtils.getString(jsonObj, "ShownMoney","")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The object is added even after a JSONException and then holds only the keys put
				// before the failure.
				channelPayGoodsList.add(goodsInfo.toString());
			}
		}
		return channelPayGoodsList;
	}

	/**
	 * 检查参数，并对参数进行规范化。
	 * 
	 * @param param
	 *            JSON格式数据
	 * @param needed
	 *            需要的字段
	 * @param optional
	 *            可选的字段
	 * @param refNormalized
	 *            返回参数，返回的是处理后的属性-值结构
	 * @return 参数是否合法
	 */
	public static boolean checkParam(String param, String[] needed,
			String[] optional, Ref<String> refNormalized) {
		Map<String, String> parsed = JSONUtils.parseKeyAndValueToMap(param);
		Map<String, String> normalized = new HashMap<String, String>();

		boolean ret = true;
		// When needed is null or the parse yields null, the required check is skipped and ret
		// stays true.
		if (needed != null && parsed != null)
			for (String aKey : needed) {
				String value = parsed.get(aKey);
				// A required key counts as missing if it is absent or empty; the first missing one
				// ends the loop with false.
				if (StringUtils.isEmptyString(value)) {
					ret = false;
					break;
				}

				normalized.put(aKey, value);
			}

		// refNormalized is written only on success, so on failure it keeps whatever the caller put
		// in it.
		if (ret) {
			if (optional != null && parsed != null)
				for (String aKey : optional) {
					String value = parsed.get(aKey);
					// Optional keys are copied whenever present, even if empty, unlike required
					// keys; keys named in neither list are dropped.
					if (value != null) {
						normalized.put(aKey, value);
					}
				}

			refNormalized.set(JSONUtils.createJSONString(normalized));
		}

		return ret;
	}

	/**
	 * 检查参数，并对参数进行规范化。
	 * 
	 * @param orderParam
	 *            JSON格式数据
	 * @param refNormalized
	 *            返回参数，返回的是处理后的属性-值结构
	 * @return 参数是否合法
	 */
	public static boolean checkOrderParam(String orderParam,
			Ref<String> refNormalized) {

		if (StringUtils.isEmptyString(orderParam)) {
			return false;
		}

		// A missing GoodsID falls back to "0". Goods ID 2 moves AppOrder, AppOrderSign and
		// AppReqTime from required to optional.
		int goodsId = Integer.valueOf(JSONUtils.getString(orderParam,
				"GoodsID", "0"));
		boolean ret;
		if (goodsId == 2)
			ret = checkParam(
					orderParam,
					new String[] { "PayMethodID", "QuotationType", "GoodsID",
							"GoodsAmount", "MoneyType", "MoneyAmount",
							"AppSchemeID" },
					new String[] { "AppExtendData", "AppOrder", "AppOrderSign",
							"AppReqTime" }, refNormalized);
		else
			ret = checkParam(orderParam, new String[] { "PayMethodID",
					"QuotationType", "GoodsID", "GoodsAmount", "MoneyType",
					"MoneyAmount", "AppSchemeID", "AppOrder", "AppOrderSign",
					"AppReqTime" }, new String[] { "AppExtendData" },
					refNormalized);

		if (ret) {
			try {
				JSONObject obj = new JSONObject(refNormalized.get());
				// 将内容转为int
				obj.put("PayMethodID", obj.optInt("PayMethodID"));
				obj.put("QuotationType", obj.optInt("QuotationType"));
				obj.put("GoodsID", obj.optInt("GoodsID"));
				obj.put("GoodsAmount", obj.optInt("GoodsAmount"));
				obj.put("MoneyType", obj.optInt("MoneyType"));
				obj.put("MoneyAmount", obj.optInt("MoneyAmount"));
				obj.put("AppSchemeID", obj.optInt("AppSchemeID"));
				// AppReqTime can be absent when it was optional, so it is converted only when
				// present and no 0 is added.
				if (obj.has("AppReqTime"))
					obj.put("AppReqTime", obj.optInt("AppReqTime"));

				refNormalized.set(obj.toString());
			} catch (JSONException e) {
				// On failure refNormalized keeps the string-valued JSON from checkParam, and the
				// method still returns true.
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 检查参数，并对参数进行规范化。
	 * 
	 * @param orderParam
	 *            JSON格式数据
	 * @param refNormalized
	 *            返回参数，返回的是处理后的属性-值结构
	 * @return 参数是否合法
	 */
	public static boolean checkDoPayParam(String orderParam,
			Ref<String> refNormalized, int userCallback) {

		if (StringUtils.isEmptyString(orderParam)) {
			return false;
		}

		boolean ret;
		// userCallback 2 makes AppOrder, AppOrderSign and AppReqTime optional. Unlike
		// checkOrderParam, the values are left as strings.
		if (userCallback == 2)
			ret = checkParam(orderParam, new String[] { "GoodsID",
					"GoodsAmount" }, new String[] { "AppExtendData",
					"AppOrder", "AppOrderSign", "AppReqTime", "NotifyUrl" },
					refNormalized);
		else
			ret = checkParam(orderParam, new String[] { "GoodsID",
					"GoodsAmount", "AppOrder", "AppOrderSign", "AppReqTime" },
					new String[] { "AppExtendData", "NotifyUrl" },
					refNormalized);

		return ret;
	}

	/**
	 * 校验直接下单Ex方法参数
	 * @param exParam
	 * @param refNormalized
	 * @return
	 */
	public static boolean checkOrderParamExt(String exParam,
			Ref<String> refNormalized) {
		// An absent extension is accepted: normalized is set to the empty string and the method
		// returns true.
		if (StringUtils.isEmptyString(exParam)) {
			refNormalized.set("");
			return true;
		}
		
		// With no required keys, any non-empty input passes the check, and only the listed keys
		// that are present are kept.
		return checkParam(exParam, null, new String[] { 
				"ECASchemeIDEx",
				"GameZoneID",
				"ProductName",
				"PartnerUserID",
				"CardType",
				"CardSerialNo",
				"CardPassword",
				"CardAmount" }, refNormalized);	
	}
	
	/**
	 * 检查商品信息
	 * @param orderParam
	 * @param refNormalized
	 * @return
	 */
	public static boolean checkGoodsInfoParam(String orderParam, Ref<String> refNormalized) {

		if (StringUtils.isEmptyString(orderParam)) {
			return false;
		}

		// No optional keys are given, so on success normalized holds only GoodsID and GoodsAmount.
		return checkParam(orderParam, new String[] { "GoodsID",
				"GoodsAmount" }, null, refNormalized);
	}

	/**
	 * 根据计费参数获取已经计费提示语
	 * 
	 * @return
	 */
	public static String getBoughtInfo(Activity activity, String param) {
		int amount = JSONUtils.getInt(param, "GoodsAmount", 0);
		String name = JSONUtils.getString(param, "GoodsName", "");
		// The amount prefixes the name only when above 1: amount 3 and name "coins" give "3coins",
		// while 1 or a missing amount gives just the name.
		return (amount > 1 ? String.valueOf(amount) + name : name);
	}

	/**
	 * 增加扣费提示语到计费参数
	 * 
	 * @param param
	 *            计费参数
	 * @param prefix
	 *            前置提示语
	 * @return
	 */
	public static String getSchemaInfo(String param, String prefix) {
		// A non-empty prefix goes on its own line above param, or replaces an empty param; an
		// empty prefix returns param unchanged.
		if (!StringUtils.isEmptyString(prefix)) {
			if (StringUtils.isEmptyString(param)) {
				param = prefix;
			} else {
				param = StringUtils.format("%s\n%s", prefix, param);
			}
		}

		return param;
	}
}
