/*
 * Constants shared by the payment code: protocol version strings, numeric codes for pay methods,
 * channels, bank types, interface types and products, and the field names used in payment requests
 * and responses.
 */
package cn.jj.sdkcomcore.utils;

public class PurePaymentConst {

	// 支付版本
	public static final String Def_PayVersion = "1";
	public static final String Def_PayProtocolVersion = "1";
	
	// 支付方式
	public static final int Def_PayMethod_ZFB = 1301;
	/**
	 * Each pay method code has the same value as the matching Def_BankType code: 1301 and 1318.
	 */
	public static final int Def_PayMethod_WX = 1318;
	
	public static final int Def_PayChannel_ZFB = 1025;
	/**
	 * Equals the PayChannelID 1035 in the sample configuration above PayConfUtils.
	 */
	public static final int Def_PayChannel_WX = 1035;
	
	public static final int Def_BankType_ZFB = 1301;  // 阿里支付(无网银概念)
	public static final int Def_BankType_WX = 1318;  // 微信APP支付(无网银概念)
	
	/**
	 * Codes 1 to 5 tell how the payment is presented; only the comments separate the two QR-code
	 * kinds.
	 */
	public static final int Def_InterfaceType_SDK = 1;  // SDK接口
	public static final int Def_InterfaceType_QRCode_Mine = 2;  // 二维码，自己在服务器生成的二维码（不是由第三方提供的）
	public static final int Def_InterfaceType_QRCode_Another = 3;  // 二维码，非自身的二维码，由第三方提供的二维码
	public static final int Def_InterfaceType_WebPage = 4;  // 网页
	public static final int Def_InterfaceType_H5 = 5;  // 微信移动(H5支付渠道号+手机浏览器，不能称为“微信浏览器”)
	
	/**
	 * Product IDs are separate from method IDs: the WeChat H5 and WeChat app payments use 101 and
	 * 102.
	 */
	public static final int Def_PayProduct_ZFB = 212;  // 支付宝H5
	public static final int Def_PayProduct_WXH5 = 101;  // 微信移动
	public static final int Def_PayProduct_WXSDK = 102;  // 微信APP

	// 支付公共请求相关字段
	public static final String Key_ = "";
	/**
	 * The values are the snake_case field names sent on the wire, so changing one changes the
	 * message format.
	 */
	public static final String Key_PayVersion = "pay_version";
	public static final String Key_PayMethodID = "pay_method_id";
	public static final String Key_UserID = "user_id";
	public static final String Key_TransactionNo = "transaction_no";
	public static final String Key_MchTradeNo = "mch_trade_no";
	public static final String Key_MoneyType = "money_type";
	public static final String Key_MoneyAmount = "money_amount";
	public static final String Key_MoneyExtern = "money_extern";
	public static final String Key_CashierTitle = "cashier_title";
	public static final String Key_OrderTime = "order_time";
	public static final String Key_Sign = "sign";
	public static final String Key_SignType = "sign_type";
	
	// 支付公共请求响应字段
	public static final String Key_ProtocolVer = "protocol_ver";
	public static final String Key_BankType = "bank_type";
	public static final String Key_InterfaceType = "interface_type";
	/**
	 * Unlike the snake_case keys around it, this one is camelCase; PayConfUtils parses the
	 * configuration carried under this key.
	 */
	public static final String Key_PayInfo = "payInfo"; // 注意这是个特殊的key值
	
	// 其他私有响应字段
	public static final String Key_PayChannelList = "pay_channel_list";
	public static final String Key_PayCurrencyList = "pay_currency_list";
	public static final String Key_PayProduct = "pay_product_id";
	public static final String Key_AppID = "app_id";
	public static final String Key_TimeExpire = "time_expire";
	public static final String Key_PayChannelID = "pay_channel_id";
	public static final String Key_NotifyURL = "notify_url"; // 结果通知URL

	// 微信私有字段
	public static final String Key_EquipmentInfo = "equipment_info";
	public static final String Key_ClientPassbackParam = "client_passback_param";
	public static final String Key_MchPassThroughParam = "mch_passthrough_param";
}
