/*
 * Defines the string tags that name SDK operations, grouped by area: SSO, configuration updates,
 * registration, partner and overseas login, the newer login and account calls, password reset,
 * safe-mobile change, payment and tracking-event settings. The class has only public static final
 * String fields, with no methods or state, so callers name an operation by passing or comparing
 * one of these literals.
 */
package cn.jj.sdkcomcore.utils;

/**
 * Every field is a compile-time constant, so Java copies the literal into each class that uses it.
 * Changing a value here means those classes must be recompiled too.
 */
public class SDKMethodTag {
	/****************************** SSO **********************************************/
	public static final String SSOLogin = "SSOLogin";
	/**
	 * Every value in this class equals its field name except the two order-payment tags. A tag
	 * seen in logs therefore usually points straight to its constant.
	 */
	public static final String GetSSOToken = "GetSSOToken";
	public static final String GetSSOTicket = "GetSSOTicket";
	public static final String GetOIDToken = "GetOIDToken";

	/****************************** 配置 **********************************************/
	public static final String GetSDKConfigUpdate = "GetSDKConfigUpdate";
	
	/****************************** 注册 **********************************************/
	public static final String Register = "Register";
	public static final String RegisterForMsg = "RegisterForMsg";

	/****************************** 登录 *********************************************/
	public static final String PartnerLogin = "PartnerLogin";
	public static final String QueryMobileBindInfo = "QueryMobileBindInfo";
	public static final String TapTapLogin="TapTapLogin";
	/**
	 * The overseas login tags all carry 'Abroad' in both name and value. This keeps them distinct
	 * from the domestic login tags further down, such as PasswordLogin and AutoLogin.
	 */
	public static final String FacebookAbroadLogin = "FacebookAbroadLogin";  // facebook海外登录
	public static final String GoogleAbroadLogin = "GoogleAbroadLogin";   //Google登录
	public static final String VKAbroadLogin = "VKAbroadLogin";   //VK登录
	public static final String LineAbroadLogin = "LineAbroadLogin";   //Line登录
	public static final String EmailPasswordAbroadLogin = "EmailPasswordAbroadLogin";   //EmailPassword登录
	public static final String EmailCodeAbroadLogin = "EmailCodeAbroadLogin";   //EmailCode登录
	/**
	 * This field is declared final static rather than static final, which means the same in Java;
	 * AutoLogin below is written the same way.
	 */
	public final static String AbroadAutoLogin = "AbroadAutoLogin";  //海外自动登录
	
	/****************************** 新登录 *****************************************/
	public static final String PasswordLogin = "PasswordLogin";
	public static final String GuestLogin = "GuestLogin";
	public static final String OneKeyLogin = "OneKeyLogin";
	public static final String SMSLogin = "SMSLogin";
	public static final String OpenMobileLogin = "OpenMobileLogin";
	public static final String QueryBindMobile = "QueryBindMobile";
	public static final String ModifyPassword = "ModifyPassword";
	public static final String SetRealIDInfo = "SetRealIDInfo";
	public static final String GetRealIDInfo = "GetRealIDInfo";
	public static final String CheckIfNeedRealID = "CheckIfNeedRealID";
	public static final String RealnameBindLoginConfirm = "RealnameBindLoginConfirm";   //实名制登录确认
	public static final String RealnameBindLogin = "RealnameBindLogin";  //实名制登录
	public static final String ModifyFigureID = "ModifyFigureID";   //更换图形验证码
	public static final String GetSMSCode = "GetSMSCode";  //获取登陆所需的短信验证码，注册不可调用
	public static final String QueryAccountCalmState = "QueryAccountCalmState";   //查询帐号是否处于平静期
	public static final String QueryAccountStatus = "QueryAccountStatus";  //查询帐号状态
	public static final String UpgradeGuest = "UpgradeGuest";
	public static final String BindPhoneNumber = "BindPhoneNumber";
	public static final String HistoryLogin = "HistoryLogin";
	public static final String PayCommonRequest = "PayCommonRequest";   //支付请求
	public static final String BindThirdAccount = "BindThirdAccount";  //绑定第三方账号
	/**
	 * CommonRequest and PayCommonRequest are distinct strings, so a handler keyed on one does not
	 * match the other.
	 */
	public static final String CommonRequest = "CommonRequest";     //通用登录请求
	public final static String AutoLogin = "AutoLogin";  //自动登录
	
	/****************************** SDK内部 *******************************************/
	public static final String ResetPassword = "ResetPassword";   //把帐号的密码修改为指定密码，可用于用户未绑定手机时通过忘记密码重置密码
	
	/******************************修改手机号**************************************** */
	public static final String VerifyCurrentSafeMobile = "VerifyCurrentSafeMobile";
	public static final String ChangeSafeMobile = "ChangeSafeMobile";
 
	/******************************支付**************************************** */
	public static final String PayOrderForRealGoods = "PayOrderRealGoods";   //实物支付，走App Server下单，本地唤醒支付服务
	/**
	 * Here the value 'PayOrderVirGoods' is shorter than the field name, as 'PayOrderRealGoods' is
	 * for the field above. Anything matching on the raw string must use these values, not the
	 * field names.
	 */
	public static final String PayOrderForVirtualGoods = "PayOrderVirGoods"; //虚拟资源支付，走服务器下单，本地唤醒支付服务
	public static final String QueryPayConf =  "QueryPayConf";   //获取支付配置信息
	public static final String QueryPayOrderInfo = "QueryPayOrderInfo";  //获取支付状态
	public static final String QueryMGWInfo = "QueryMGWInfo"; //查询MGW配置信息
	public static final String QueryMchPayConfInfo = "QueryMchPayConfInfo";
	
	/******************************埋点配置**************************************** */
	public static final String QueryEvtInfoByTag = "QueryEvtInfoByTag"; //埋点数据更新接口
	public static final String ModifyEvtInfoByTag = "ModifyEvtInfoByTag"; //埋点数据提交接口
	
}
