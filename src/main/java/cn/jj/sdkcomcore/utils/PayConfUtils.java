/*
 * Parses a payment configuration, a JSON array of pay methods that each hold a QuotationTable of
 * quotations, each with a GoodsTable of goods, and derives views from it: a stripped copy, a
 * pay-method list, de-duplicated goods lists and per-goods detail strings. Every query reparses
 * the string through parsePayConf, which wraps each array element in a PayItem. PayItem,
 * QuoatationItem and GoodsItem read fields straight from the JSONObject they hold. Most queries
 * look only at the first quotation of each pay method. Two goods count as the same when GoodsID
 * and GoodsAmount match, and detail rows are built as string maps and turned back into JSON by
 * convertRealType.
 */
package cn.jj.sdkcomcore.utils;

import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
{
"PayMethodID":101,
"PayMethodName":"微信官方H5支付",
"QuotationTable":[
        	{
        	"QuotationType":100
        	"GoodsTable":[
        				{
        				"GoodsID":1,
        				"GoodsAmount":1,
        				"MoneyType":5025,
        				"MoneyName":"人民币",
        				"MoneyAmount":100,
        				"MoneyRate":100,
        				"ECASchemeID":0,
        				"ECASchemeContent":"",
        				"AppSchemeID":0,
        				"AppSchemeContent":"",
        				"PayChannelID":1035
        				}
        				]
        				}
        ]
        }
        */
public class PayConfUtils {

	/**
	 * 解析payConf配置。
	 * 
	 * @param payConf 该参数内容以[{}]包裹。
	 * @return PayItem的集合。
	 */
	public static List<PayItem> parsePayConf(String payConf)
	{
		// Items parsed before a failure stay in the list, because the catch is outside the loop:
		// if element 2 of 3 is not an object, only element 0 is returned.
		List<PayItem> payItems = new ArrayList<PayItem>();
		
		// Empty input skips parsing and yields an empty list.
		if(StringUtils.isEmptyString(payConf)){
			return payItems;
		}
		try{
			// Input that is not a JSON array throws here, and the catch below turns that into an
			// empty list.
			JSONArray jarray = new JSONArray(payConf);
			int count = jarray.length();
			for(int i=0; i< count; ++i){
				JSONObject jobj = jarray.getJSONObject(i);
				PayItem item = new PayItem(jobj);
				payItems.add(item);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return payItems;
	} 
	
	/**
	 * 精简PayConf。
	 * 去掉商品中的MoneyRate和PayChannelID。
	 *  
	 * @param payConf 该参数内容以[{}]包裹。
	 * @return 精简后的String，解析失败时返回空串。
	 */
	public static String shrinkPayConf(String payConf){
		// Stays "" unless every pay method and quotation parses; only JSONException is caught,
		// unlike parsePayConf, which catches any Exception.
		String ret = "";
		
		try {
			// 将参数字符串解析成JSON数组
			JSONArray jarray = new JSONArray(payConf);

			// 遍历每个支付方式
			int count = jarray.length();
			for (int i=0; i< count; ++i){
				JSONObject obj = jarray.getJSONObject(i);
				// A pay method without a QuotationTable throws here and aborts the whole shrink,
				// so the result is "" rather than a partial array.
				JSONArray quotationArr = obj.getJSONArray(PayItem.Keys[2]); // PayItem.Keys[2]的值为QuotationTable
				
				for(int j=0; j<quotationArr.length(); j++){
					JSONObject quotationObj = quotationArr.getJSONObject(j);
					JSONArray goodsArr = quotationObj.getJSONArray(QuoatationItem.Keys[1]); // QuoatationItem.Keys[1]的值为GoodsTable
					
					// 删除GoodsTable里的内容
					for(int k=0; k<goodsArr.length(); k++){
						JSONObject goodsObj = goodsArr.getJSONObject(k);
						// The removals act on the objects inside jarray, so the toString below
						// prints the goods without these two fields; a goods object that lacks a
						// key is left as it is.
						goodsObj.remove(GoodsItem.Keys[6]); // GoodsItem.Keys[6]的值为MoneyRate
						goodsObj.remove(GoodsItem.Keys[11]); // GoodsItem.Keys[11]的值为PayChannelID
					}
				}
			}

			// Reached only if the loops finish; the elements keep their original order.
			ret = jarray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/** 
	 * 获取支付方式列表
	 * 
	 * @param payConf 包含Key_PayInfo值的json格式字符串。
	 * @return 由不同支付方式构成的支付列表，列表中的每一项的json串如下样式：
	 * 
	 * {
	 * "PayMethodID":101,
	 * "PayMethodName":"微信官方H5支付"
	 * }
	 */
	public static List<String> getPayMethodList(String payConf)
	{
		// Built from a fresh parse on each call, so removing QuotationTable below changes no
		// object that is shared with other calls.
		List<String> payMethods = new ArrayList<String>();
		
		if (StringUtils.isEmptyString(payConf)) {
			return payMethods;
		}

		List<PayItem> items = PayConfUtils.parsePayConf(payConf);
		for(PayItem item: items){
			JSONObject jobj = item.jsonObj;
			// Only the remaining top-level fields, such as PayMethodID and PayMethodName, go into
			// the serialized entry.
			jobj.remove("QuotationTable");
			
			payMethods.add(jobj.toString());
		}
		
		return payMethods;
	}
	
	/**
	 * 获取JSON数组格式的商品信息
	 * 取每个支付方式首项报价下的商品信息，并去重。
	 */
	public static JSONArray getGoodsJSONArray(String payConf)
	{	
		// Holds goods objects; duplicates across pay methods are filtered by isGoodsObjectExists.
		JSONArray goodsArr = new JSONArray();
		
		if (StringUtils.isEmptyString(payConf)) {
			return goodsArr;
		}

		List<PayItem> items = PayConfUtils.parsePayConf(payConf);
		for(PayItem item: items){
			// Only the first quotation of each pay method feeds the list; a method with none is
			// skipped.
			QuoatationItem qItem = item.getPrimaryQuoatation();
			if (qItem == null) {
				continue;
			}
			
			List<GoodsItem> goodsItems = qItem.getGoodsTable();
			for(GoodsItem gItem: goodsItems){
				JSONObject jobj = gItem.jsonObj;
				
				JSONObject gObj = null;;
				try {
					// Copies the goods object by serializing and reparsing it, then drops
					// PayChannelID from the copy; if that fails, gObj stays null and the goods is
					// skipped.
					gObj = new JSONObject(jobj.toString());
					gObj.remove("PayChannelID");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 去重
				if(gObj != null && !isGoodsObjectExists(goodsArr, gObj)){
					goodsArr.put(gObj);
				}
			}
		}
		
		return goodsArr;
	}
	
	/**
	 * 获取商品信息列表
	 * 取每个支付方式首项报价下的商品信息，并去重。
	 * 
	 * @return 由商品信息构成的商品列表，列表中的每一项的json串如下样式：
	 * 
	 * {
	 * "GoodsID":101,
	 * "GoodsName":"商品1",
	 * "GoodsAmount":1,
	 * "ShownMoney":25
	 * }
	 */
	public static List<String> getGoodsList(String payConf)
	{	
		// Holds JSON strings; duplicates are detected by reparsing each string in isSameGoods.
		List<String> goodss = new ArrayList<String>();
		
		if (StringUtils.isEmptyString(payConf)) {
			return goodss;
		}

		List<PayItem> items = PayConfUtils.parsePayConf(payConf);
		for(PayItem item: items){
			QuoatationItem qItem = item.getPrimaryQuoatation();
			if (qItem == null) {
				continue;
			}
			
			List<GoodsItem> goodsItems = qItem.getGoodsTable();
			for(GoodsItem gItem: goodsItems){
				JSONObject jobj = gItem.jsonObj;
				
				// Keeps only four fields; a missing number becomes 0 and a missing GoodsName
				// becomes "", so every entry has the same shape.
				JSONObject gObj = new JSONObject();
				try {
					gObj.put("GoodsID", JSONUtils.getInt(jobj, "GoodsID", 0));
					gObj.put("GoodsName", JSONUtils.getString(jobj, "GoodsName", ""));
					gObj.put("GoodsAmount", JSONUtils.getInt(jobj, "GoodsAmount", 0));
					gObj.put("ShownMoney", JSONUtils.getInt(jobj, "ShownMoney", 0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 去重
				String gstr = gObj.toString();
				// Compares the new string with every stored one, so the cost grows with the square
				// of the number of goods.
				if(!isGoodsExists(goodss, gstr)){
					goodss.add(gstr);
				}
			}
		}
		
		return goodss;
	}
	
	/** 
	 * 获取商品详情列表
	 * 
	 * @param payConf 包含Key_PayInfo值的json格式字符串。
	 * @param payMethodID 支付方式ID
	 * @return 由不同支付方式构成的支付列表，列表中的每一项的json串如下样式：
	 * 
	 * {
	 * "PayMethodID":101,
	 * "PayMethodName":"微信H5",
	 * "QuotationType":100,
	 * "GoodsID":101,
	 * "GoodsAmount":1,
	 * "MoneyType":5025,
	 * "MoneyName":"人民币",
	 * "MoneyAmount":200,
	 * "ECASchemeID":0,
	 * "ECASchemeContent":"",
	 * "AppSchemeID":0,
	 * "AppSchemeContent":""
	 * }
	 */
	public static List<String> filterGoodsDetailsByPayMethod(String payConf, String payMethodID)
	{
		List<String> goodsDetails = new ArrayList<String>();
		
		if (StringUtils.isEmptyString(payConf)) {
			return goodsDetails;
		}

		String payMethodName;
		
		List<PayItem> items = PayConfUtils.parsePayConf(payConf);
		for(PayItem item: items){
			// Compares as strings read through JSONUtils.getString, so the caller's payMethodID
			// must equal that string form of the stored ID.
			if(!item.getPayMethodID().equals(payMethodID)){
				continue;
			}
			QuoatationItem qItem = item.getPrimaryQuoatation();
			if (qItem == null) {
				// The continue comes before the break, so a matching method with no quotation lets
				// the search go on to a later method with the same ID.
				continue;
			}
			payMethodName = item.getPayMethodName();
			String quotationType = qItem.getQuotationType();
			
			List<GoodsItem> goodsItems = qItem.getGoodsTable();
			for(GoodsItem gItem: goodsItems){
				
				Map<String,String> map = new HashMap<String, String>();
				
				// Uses the caller's ID string rather than the stored value, and convertRealType
				// turns it into an int.
				map.put("PayMethodID", payMethodID);
				map.put("PayMethodName", payMethodName);
				map.put("QuotationType", quotationType);
				map.put("GoodsID", gItem.getGoodsInfo("GoodsID"));
				map.put("GoodsName", gItem.getGoodsInfo("GoodsName"));
				map.put("GoodsAmount", gItem.getGoodsInfo("GoodsAmount"));
				map.put("MoneyType", gItem.getGoodsInfo("MoneyType"));
				map.put("MoneyName", gItem.getGoodsInfo("MoneyName"));
				map.put("MoneyAmount", gItem.getGoodsInfo("MoneyAmount"));
				map.put("ECASchemeID", gItem.getGoodsInfo("ECASchemeID"));
				map.put("ECASchemeContent", gItem.getGoodsInfo("ECASchemeContent"));
				map.put("AppSchemeID", gItem.getGoodsInfo("AppSchemeID"));
				map.put("AppSchemeContent", gItem.getGoodsInfo("AppSchemeContent"));
				
				// One detail row per goods in the first quotation; MoneyRate and PayChannelID are
				// left out of these rows.
				goodsDetails.add(convertRealType(map));
			}
			
			// 只处理第一个匹配的支付方式。
			break;
		}
		
		return goodsDetails;
	}
	
	/** 
	 * 获取商品详情列表
	 * 
	 * @param payConf 包含Key_PayInfo值的json格式字符串。
	 * @param goodsInfo 商品信息
	 * @return 由不同支付方式构成的支付列表，列表中的每一项的json串如下样式：
	 * 
	 * {
     * "PayMethodID":1003,
     * "PayMethodName":"支付宝H5支付1",
     * "QuotationType":100,
     * "GoodsID":101,
     * "GoodsAmount":1,
     * "MoneyType":5037,
     * "MoneyName":"斯巴达币",
     * "MoneyAmount":10000,
     * "ECASchemeID":0,
     * "ECASchemeContent":"",
     * "AppSchemeID":0,
     * "AppSchemeContent":"",
     * "PayChannelID":3,
     * "MoneyRate":10000
	 * }
	 */
	public static List<String> filterGoodsDetailsByGoodsInfo(String payConf, String goodsInfo)
	{
		List<String> goodsDetails = new ArrayList<String>();
		
		if (StringUtils.isEmptyString(payConf)) {
			return goodsDetails;
		}

		// Reassigned for each pay method, so each row carries the method that it came from.
		String payMethodID;
		String payMethodName;
		String quotationType;
		
		List<PayItem> items = PayConfUtils.parsePayConf(payConf);
		for(PayItem item: items){
			
			QuoatationItem qItem = item.getPrimaryQuoatation();
			if (qItem == null) {
				continue;
			}
			
			payMethodID = item.getPayMethodID();
			payMethodName = item.getPayMethodName();
			quotationType = qItem.getQuotationType();
			
			List<GoodsItem> goodsItems = qItem.getGoodsTable();
			for(GoodsItem gItem: goodsItems){
				
				// Matches on GoodsID and GoodsAmount only, read from goodsInfo and from the goods
				// JSON.
				if(!isSameGoods(goodsInfo, gItem.jsonObj.toString())){
					continue;
				}
				
				Map<String,String> map = new HashMap<String, String>();
				
				map.put("PayMethodID", payMethodID);
				map.put("PayMethodName", payMethodName);
				map.put("QuotationType", quotationType);
				map.put("GoodsID", gItem.getGoodsInfo("GoodsID"));
				map.put("GoodsName", gItem.getGoodsInfo("GoodsName"));
				map.put("GoodsAmount", gItem.getGoodsInfo("GoodsAmount"));
				map.put("MoneyType", gItem.getGoodsInfo("MoneyType"));
				map.put("MoneyName", gItem.getGoodsInfo("MoneyName"));
				map.put("MoneyAmount", gItem.getGoodsInfo("MoneyAmount"));
				map.put("ECASchemeID", gItem.getGoodsInfo("ECASchemeID"));
				map.put("ECASchemeContent", gItem.getGoodsInfo("ECASchemeContent"));
				map.put("AppSchemeID", gItem.getGoodsInfo("AppSchemeID"));
				map.put("AppSchemeContent", gItem.getGoodsInfo("AppSchemeContent"));
				// Unlike the other detail builders, this one also outputs MoneyRate and
				// PayChannelID; convertRealType makes MoneyRate an int, while PayChannelID stays a
				// string.
				map.put("MoneyRate", gItem.getGoodsInfo("MoneyRate"));
				map.put("PayChannelID", gItem.getGoodsInfo("PayChannelID"));
				
				// At most one row per pay method, in configuration order, so the list length is
				// the number of methods that offer this goods.
				goodsDetails.add(convertRealType(map));
				
				// 每个支付方式只取第一个匹配的商品。
				break;
			}
			;
		}
		
		return goodsDetails;
	}

	/** 
	 * 获取商品详情信息
	 * 相较于filterGoodsDetailsByGoodsInfo，该函数同时以支付方式ID作为判断依据。
	 * 
	 * @param payConf 包含Key_PayInfo值的json格式字符串。
	 * @param payMethodID 支付方式ID
	 * @param goodsInfo 商品信息
	 * @return 匹配的商品详情json串，样式如下，无匹配时返回空串：
	 * 
	 * {
     * "PayMethodID":1003,
     * "PayMethodName":"支付宝H5支付1",
     * "QuotationType":100,
     * "GoodsID":101,
     * "GoodsAmount":1,
     * "MoneyType":5037,
     * "MoneyName":"斯巴达币",
     * "MoneyAmount":10000,
     * "ECASchemeID":0,
     * "ECASchemeContent":"",
     * "AppSchemeID":0,
     * "AppSchemeContent":"",
     * "MoneyRate":0
	 * }
	 */
	public static String filterGoodsDetails(String payConf, String payMethodID, String goodsInfo)
	{
		// Returned unchanged when nothing matches or when either required argument is empty.
		String payGood = "";
		
		if (StringUtils.isEmptyString(payConf) || StringUtils.isEmptyString(payMethodID)) {
			return payGood;
		}

		String payMethodName;
		String quotationType;
		
		List<PayItem> items = PayConfUtils.parsePayConf(payConf);
		// The inner break leaves only the goods loop, so if several entries share this PayMethodID
		// and each matches, the last match overwrites payGood.
		for(PayItem item: items){
			
			if(!item.getPayMethodID().equals(payMethodID)){
				continue;
			}

			payMethodName = item.getPayMethodName();
			QuoatationItem qItem = item.getPrimaryQuoatation();
			if (qItem == null) {
				continue;
			}
				
			quotationType = qItem.getQuotationType();
				
			List<GoodsItem> goodsItems = qItem.getGoodsTable();
			for(GoodsItem gItem: goodsItems){
					
				if(!isSameGoods(goodsInfo, gItem.jsonObj.toString())){
					continue;
				}
					
				Map<String,String> map = new HashMap<String, String>();
					
				map.put("PayMethodID", payMethodID);
				map.put("PayMethodName", payMethodName);
				map.put("QuotationType", quotationType);
				map.put("GoodsID", gItem.getGoodsInfo("GoodsID"));
				map.put("GoodsName", gItem.getGoodsInfo("GoodsName"));
				map.put("GoodsAmount", gItem.getGoodsInfo("GoodsAmount"));
				map.put("MoneyType", gItem.getGoodsInfo("MoneyType"));
				map.put("MoneyName", gItem.getGoodsInfo("MoneyName"));
				map.put("MoneyAmount", gItem.getGoodsInfo("MoneyAmount"));
				map.put("ECASchemeID", gItem.getGoodsInfo("ECASchemeID"));
				map.put("ECASchemeContent", gItem.getGoodsInfo("ECASchemeContent"));
				map.put("AppSchemeID", gItem.getGoodsInfo("AppSchemeID"));
				map.put("AppSchemeContent", gItem.getGoodsInfo("AppSchemeContent"));
					
				// MoneyRate is not put in this map, but convertRealType still adds it as 0,
				// because optInt returns 0 for a missing key.
				payGood = convertRealType(map);
				break;
			}
		}
		
		return payGood;
	}
	
	/**
	 * 用来将value为字符串的Map转换成json字符串，其中数值字段转换为int类型。
	 * 
	 * @param payInfo 需要转换的Map。
	 * @return 返回转换后的json字符串。
	 */
	private static String convertRealType(Map<String, String> payInfo){
		// Null input gives the text of an empty JSON object, "{}".
		if(payInfo == null){
			return new JSONObject().toString();
		}

		// Every map value starts as a string; the puts below overwrite the numeric fields with
		// ints.
		final JSONObject payInfoObj = new JSONObject(payInfo);
		try {

			// optInt parses numeric strings, so "100" becomes 100, while "" or a missing key
			// becomes 0; the fields converted are PayMethodID, QuotationType, GoodsID,
			// GoodsAmount, MoneyType, MoneyAmount, ECASchemeID, AppSchemeID and MoneyRate.
			payInfoObj.put(PayItem.Keys[0], payInfoObj.optInt(PayItem.Keys[0]));
			payInfoObj.put(QuoatationItem.Keys[0], payInfoObj.optInt(QuoatationItem.Keys[0]));
			payInfoObj.put(GoodsItem.Keys[0], payInfoObj.optInt(GoodsItem.Keys[0]));
			payInfoObj.put(GoodsItem.Keys[2], payInfoObj.optInt(GoodsItem.Keys[2]));
			payInfoObj.put(GoodsItem.Keys[3], payInfoObj.optInt(GoodsItem.Keys[3]));
			payInfoObj.put(GoodsItem.Keys[5], payInfoObj.optInt(GoodsItem.Keys[5]));
			payInfoObj.put(GoodsItem.Keys[7], payInfoObj.optInt(GoodsItem.Keys[7]));
			payInfoObj.put(GoodsItem.Keys[9], payInfoObj.optInt(GoodsItem.Keys[9]));
			payInfoObj.put(GoodsItem.Keys[6], payInfoObj.optInt(GoodsItem.Keys[6]));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Text fields such as PayMethodName and PayChannelID keep their string values.
		return payInfoObj.toString();
	}

	
	// 单个PayItem
	public static class PayItem{
		
		/**
		 * Code elsewhere in the file reads these by index, with 0 as PayMethodID and 2 as
		 * QuotationTable, so reordering the array changes which fields those lines touch.
		 */
		public static String[] Keys = {
			"PayMethodID",
			"PayMethodName",
			"QuotationTable"
		};
		
		/**
		 * Getters read this object on each call, and getPayMethodList removes a key from it
		 * directly.
		 */
		public JSONObject jsonObj;
		
		public PayItem(JSONObject jsonObj){
			this.jsonObj = jsonObj;
		}
		
		public String getPayMethodID(){
			if(jsonObj == null){
				return  "";
			}
			
			// A missing ID yields "", which never equals a non-empty payMethodID in the filters.
			return JSONUtils.getString(jsonObj, PayItem.Keys[0], "");
		}
		
		public String getPayMethodName(){
			if(jsonObj == null){
				return "";
			}
			
			return JSONUtils.getString(jsonObj, PayItem.Keys[1], "");
		}

		/**
		 * Builds a new list on every call; a missing table gives an empty list, and a bad element
		 * ends the list at that point.
		 */
		public List<QuoatationItem> getQuoatationTable(){
			List<QuoatationItem> result = new ArrayList<QuoatationItem>();
			if(jsonObj == null){
				return result;
			}
			try{
				JSONArray jarry = jsonObj.getJSONArray(PayItem.Keys[2]);
				int count = jarry.length();
				for(int i=0; i< count; ++i){
					JSONObject jobj = jarry.getJSONObject(i);
					QuoatationItem item = new QuoatationItem(jobj);
					result.add(item);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return result;	
		}
		
		/**
		 * Parses the whole table to return its first entry; null signals that the pay method has
		 * no quotation, and every caller checks for it.
		 */
		public QuoatationItem getPrimaryQuoatation() {
			List<QuoatationItem> qItems = getQuoatationTable();
			if(qItems.isEmpty()){
				return null;
			}
			
			return qItems.get(0);
		}

	}
	
	//  单个QuotationTable
	public static class QuoatationItem{
		
		/**
		 * Read by index elsewhere, with 0 as QuotationType and 1 as GoodsTable.
		 */
		public static String[] Keys = {
			"QuotationType",
			"GoodsTable"
		};
		
		public JSONObject jsonObj;
		
		public QuoatationItem(JSONObject jsonObj){
			this.jsonObj = jsonObj;
		}
		
		public String getQuotationType(){
			if(jsonObj == null){
				return "";
			}
			
			return JSONUtils.getString(jsonObj, QuoatationItem.Keys[0], "");
		}
		
		/**
		 * Same pattern as getQuoatationTable: a missing GoodsTable gives an empty list, and an
		 * element that is not an object ends it early.
		 */
		public List<GoodsItem> getGoodsTable(){
			List<GoodsItem> result = new ArrayList<GoodsItem>();
			if(jsonObj == null){
				return result;
			}
			try{
				JSONArray jarry = jsonObj.getJSONArray(QuoatationItem.Keys[1]);
				int count = jarry.length();
				for(int i=0; i< count; ++i){
					JSONObject jobj = jarry.getJSONObject(i);
					GoodsItem item = new GoodsItem(jobj);
					result.add(item);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return result;	
		}

	}

	//  单个GoodsTable
	public static class GoodsItem{
		
		/**
		 * convertRealType, shrinkPayConf and the comparisons read indices 0, 2, 3, 5, 6, 7, 9 and
		 * 11, so the order here must stay fixed.
		 */
		public static String[] Keys = {
			"GoodsID",
			"GoodsName",
			"GoodsAmount",
			"MoneyType",
			"MoneyName",
			"MoneyAmount",
			"MoneyRate",
			"ECASchemeID",
			"ECASchemeContent",
			"AppSchemeID",
			"AppSchemeContent",
			"PayChannelID",
			"ShownMoney"
		};
		
		public JSONObject jsonObj;
		
		public GoodsItem(JSONObject jsonObj){
			this.jsonObj = jsonObj;
		}
		
		/**
		 * Every value comes back as a string, with "" for a missing field, a null object or an
		 * empty key.
		 */
		public String getGoodsInfo(String key){
			if(jsonObj == null || StringUtils.isEmptyString(key)){
				return "";
			}
			
			return JSONUtils.getString(jsonObj, key, "");
		}
		
		/**
		 * 判断是否是相同订单
		 *
		 * @param jobj
		 * @return true表示相同，false表示不同。
		 */
		public boolean isSameOrder(JSONObject jobj){
			// Stricter than isSameGoods: MoneyType and MoneyAmount must match as well, all
			// compared as strings.
			String goodsID = JSONUtils.getString(jobj, GoodsItem.Keys[0], "");
			String goodsAmount = JSONUtils.getString(jobj, GoodsItem.Keys[2], "");
			String moneyType = JSONUtils.getString(jobj, GoodsItem.Keys[3], "");
			String moneyAmount = JSONUtils.getString(jobj, GoodsItem.Keys[5], "");
			
			if(goodsID.equals(getGoodsInfo(GoodsItem.Keys[0])) &&
					goodsAmount.equals(getGoodsInfo(GoodsItem.Keys[2])) && 
					moneyType.equals(getGoodsInfo(GoodsItem.Keys[3])) && 
					moneyAmount.equals(getGoodsInfo(GoodsItem.Keys[5]))
				){
				return true;
			}
			
			return false;
		}
	}

	/**
	 * 列表中是否已存在同一个商品
	 * 判断标准goodsID和goodsAmount相同。
	 * 
	 * @param goodsStrs JSON格式的商品字符串列表。
	 * @param goodsStr String类型的JSON格式。
	 */
	private static boolean isGoodsExists(List<String> goodsStrs, String goodsStr){
		// Linear scan; it returns on the first match.
		for(String item: goodsStrs){
			if(isSameGoods(goodsStr, item)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 是否同一个商品
	 * 判断标准goodsID和goodsAmount相同。
	 * 
	 * @param goodsStrJson1 String类型的JSON格式。
	 * @param goodsStrJson2 String类型的JSON格式。
	 */
	private static boolean isSameGoods(String goodsStrJson1, String goodsStrJson2){
		// Missing fields read as "", so two goods that both lack GoodsID and GoodsAmount count as
		// the same.
		String goodsID1 = JSONUtils.getString(goodsStrJson1, GoodsItem.Keys[0], "");
		String goodsAmount1 = JSONUtils.getString(goodsStrJson1, GoodsItem.Keys[2], "");
		
		String goodsID2 = JSONUtils.getString(goodsStrJson2, GoodsItem.Keys[0], "");
		String goodsAmount2 = JSONUtils.getString(goodsStrJson2, GoodsItem.Keys[2], "");
		
		if(goodsID1.equals(goodsID2) &&
				goodsAmount1.equals(goodsAmount2)
			){
			return true;
		}
		
		return false;
	}

	/**
	 * JSON数组中是否已存在同一个商品
	 * 判断标准goodsID和goodsAmount相同
	 */
	private static boolean isGoodsObjectExists(JSONArray goodsArr, JSONObject gObj){
		boolean isExist = false;
		
		// An element that is not an object is logged and skipped, and the scan goes on.
		for(int i=0; i<goodsArr.length(); i++){
			try {
				if(isSameGoods(goodsArr.getJSONObject(i), gObj)){
					isExist = true;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isExist;
	}
	
	/**
	 * 判断JSONObject对象是否同一个商品
	 * 判断标准goodsID和goodsAmount相同
	 */
	private static boolean isSameGoods(JSONObject gObj1, JSONObject gObj2){
		// Compares as ints, with 0 for a missing or non-numeric field, so a GoodsID stored as "1"
		// equals one stored as 1.
		int goodsID1 = gObj1.optInt(GoodsItem.Keys[0], 0);
		int goodsAmount1 = gObj1.optInt(GoodsItem.Keys[2], 0);
		
		int goodsID2 = gObj2.optInt(GoodsItem.Keys[0], 0);
		int goodsAmount2 = gObj2.optInt(GoodsItem.Keys[2], 0);
		
		if(goodsID1 == goodsID2 && goodsAmount1 == goodsAmount2){
			return true;
		}else{
			return false;
		}
	}
}
