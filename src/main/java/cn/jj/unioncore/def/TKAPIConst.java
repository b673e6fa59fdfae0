/*
 * Integer result codes for the SDK's login, payment, logout and real-name flows, plus string keys
 * for login result data, endpoint URLs with test counterparts, and an environment selector. The
 * codes fall into bands: 0–7 for general and login outcomes, 101–112 and 1307 for further login
 * outcomes, 201–216 plus 2161 and 2200 for payment, 231 for logout, and 301–321 for real-name
 * information. The bands overlap at the bottom: 0 means success and 1 means failure for both login
 * and logout, so a code must be read together with the operation that returned it.
 */
package cn.jj.unioncore.def;

/**
 * SDK约定常量定义
 * 
 * 
 */
public class TKAPIConst {

	/**
	 * 登录返回码--成功
	 */
	public static final int TK_RESULT_SUCCESS = 0;

	/**
	 * 渠道登录返回码--非OPPO sdk 未初始化
	 */
	public static final int TK_RESULT_SDKUNINIT = 2;

	/**
	 * 渠道登录返回码--非OPPO 渠道登录失败
	 */
	public static final int TK_RESULT_FAILED = 1;

	/**
	 * 渠道登录返回码--非OPPO 网络不可用
	 */
	public static final int TK_RESULT_NETWORKUNAVAILABLE = 3;

	/**
	 * 登录返回码--无法连接到服务器
	 */
	public static final int TK_RESULT_NOCONNECTSERVER = 4;

	/**
	 * 登录返回码--参数有问题
	 */
	public static final int TK_RESULT_PARAM_ERROR = 5;

	/**
	 * 登录返回码--回调函数中没有登录成功
	 */
	public static final int TK_RESULT_NO_LOGIN = 6;
	
	/**
	 * 登录返回码--第二次登录
	 */
	public static final int TK_RESULT_REPEAT_LOGIN = 7;

	/**
	 * 登录返回码--由切换帐号触发的登录，用户取消
	 */
	public static final int TK_RESULT_LOGIN_USER_CANCLE = 102;

	/**
	 * 登录返回码--需要密码登录的时候用户取消
	 */
	public static final int TK_RESULT_LOGIN_NEED_RELOGIN = 101;

	/**
	 * 登录返回码--另外一次Login还在进行中
	 */
	public static final int TK_RESULT_LOGIN_IS_PROCESSING = 103;

	/**
	 * 登录返回码--当前帐号已在线
	 */
	public static final int TK_RESULT_LOGIN_IS_ONLINE = 104;
	
	/**
	 * 登录返回码--登录结果失败（原因很多）
	 */
	public static final int TK_JJ_LOGIN_RESULT_FAILED = 105;

	/**
	 * 登录返回码--请强制游戏退出
	 */
	public static final int TK_JJ_LOGIN_NEED_EXIT = 106;
	
	/**
	 * 登录返回码--限制行为发生
	 */
	public static final int TK_JJ_LOGIN_LIMITED = 107;

	/**
	 * 登录返回码--无对应年龄段的sdk
	 */
	public static final int TK_JJ_LOGIN_LIMIT_NO_REALAUTH = 110;
	/**
	 * 登录返回码--需显示sdk实名认证界面
	 */
	public static final int TK_JJ_LOGIN_LIMIT_SHOW_SDKTIPS = 111;
	/**
	 * 登录返回码--需显示web页实名认证界面
	 */
	public static final int TK_JJ_LOGIN_LIMIT_OPEN_WEB = 112;
	
	/**
	 * 登录返回码--游戏暂时不能登录
	 */
	public static final int TK_JJ_LOGIN_FORBID = 1307;
	
	/**
	 * 返回码--获取不到用户的真实姓名 ,需要访问用户中心
	 */
	public static final int TK_JJ_GET_REALINFO_NOREALNAME = 301;

	/**
	 * 返回码--不支持 实名认证
	 */
	public static final int TK_JJ_SET_REALINFO_NOSUPPORT = 321;

	/**
	 * 返回码--用户未在线
	 */
	public static final int TK_JJ_ONLINE_TIME_NOSUPPORT = 321;
	
	/**
	 * 渠道支付返回码--支付取消
	 */
	public static final int TK_CHENNEL_PAY_RESULT_CANCEL = 202;
	
	/**
	 * 渠道支付返回码--支付结果需要登录 
	 */
	public static final int TK_CHENNEL_PAY_RESULT_NEED_LOGIN = 201;
	
	/**
	 * 渠道支付返回码--存在正在支付中的订单
	 */
	public static final int TK_CHENNEL_PAY_IS_PROCESSING = 203;
	
	/**
	 * 渠道支付返回码--支付结果未知，需通过JJ服务器查询支付结果
	 */
	public static final int TK_CHENNEL_PAY_NEED_QUERY_ORDER = 204;

	/**
	 * 渠道支付返回码--请求JJ服务器创建订单失败
	 */
	public static final int TK_CHENNEL_PAY_JJ_ORDER_FAILED = 205;

	/**
	 * 渠道支付返回码--稍后查询支付结果
	 */
	public static final int TK_CHENNEL_PAY_CHECK_LATER = 207;
	/**
	 * 渠道支付返回码--需要重新登录后才可充值
	 */
	public static final int TK_CHENNEL_PAY_NEED_RELOGIN = 206;

	/**
	 * 渠道支付返回码--限制行为发生
	 */
	public static final int TK_CHENNEL_PAY_LIMIT = 2200;


	/**
	 * 渠道支付返回码--未成年无法购买
	 */
	public static final int TK_CHENNEL_PAY_LIMIT_ADULT_MONTH = 2161;

	/**
	 * 渠道支付返回码--年龄段不够
	 */
	public static final int TK_CHENNEL_PAY_LIMIT_AMOUNT_NO_ADULT = 211;
	/**
	 * 渠道支付返回码--小于8岁无法购买
	 */
	public static final int TK_CHENNEL_PAY_LIMIT_FORBID_UNDER_EIGHT = 212;
	/**
	 * 渠道支付返回码--小额单笔无法购买
	 */
	public static final int TK_CHENNEL_PAY_LIMIT_PER_ORDER_NO_ADULT = 213;
	/**
	 * 渠道支付返回码--渠道不支持
	 */
	public static final int TK_CHENNEL_PAY_LIMIT_PARTENER_FAILED = 214;
	/**
	 * 渠道支付返回码--渠道不支持
	 */
	public static final int TK_CHENNEL_PAY_LIMIT_ADULT= 215;
	/**
	 * 渠道支付返回码--渠道不支持
	 */
	public static final int TK_CHENNEL_PAY_LIMIT_NO_REAL_NAME = 216;


	/**
	 * 渠道登出返回码--成功
	 */
	public static final int TK_CHENNEL_LOGOUT_SUCCESS = 0;

	/**
	 * 渠道登出返回码--失败
	 */
	public static final int TK_CHENNEL_LOGOUT_FAILED = 1;

	/**
	 * 渠道登出返回码--成功但不需要渠道SDK做处理，不关闭游戏
	 */
	public static final int TK_CHENNEL_LOGOUT_SUCCESS_NOUI = 2;

	/**
	 * 渠道登出返回码--渠道不支持
	 */
	public static final int TK_CHENNEL_LOGOUT_NOSUPPORT = 231;
	/**
	 * 渠道登录类型--jj_wola|jj_adult 标志是wola登录还是成年登录
	 */
	public static final String TK_RESULT_KEY_LOGINTYPE = "LoginType";
	/**
	 * 渠道登录类型--
	 */
	public static final String TK_RESULT_KEY_NICKNAME = "Nickname";
	/**
	 * 渠道登录类型--
	 */
	public static final String TK_RESULT_KEY_USERID = "UserID";
	/**
	 * 渠道登录类型--
	 */
	public static final String TK_RESULT_KEY_PARTNER_LOGINPARAMS = "loginParams";
	/**
	 * 渠道登录类型--
	 */
	public static final String TK_RESULT_KEY_PARTNER_DIGITALSIGN = "Sign";

	/**
	 * 渠道登录类型--
	 */
	public static final String TK_RESULT_KEY_ACCTYPE = "accountType";

	/**
	 * 渠道登录类型--getPartnerLoginParam接口版本号--老版本
	 */
	public static final String TK_GETPARTNER_LOGINPARAM_VERSION = "1.0";
	/**
	 * Production endpoint for the general OAuth request. GENERAL_REQUEST_SSO_URL_TEST below is its
	 * test-environment counterpart on the same host, so switching environments means choosing
	 * between these two constants rather than editing one.
	 */
	public static final String GENERAL_REQUEST_SSO_URL = "https://user.partner.example/sdk/general_oauth.php";

	//微信认证的回调地址
	public static final String WX_AUTH_URL = "https://user.partner.example/yyb/callback.php";
	/**
	 * Test-environment counterpart of WX_AUTH_URL; the two share a host and differ in the callback
	 * script path.
	 */
	public static final String WX_AUTH_URL_Test = "http://user.partner.example/yyb/callback_t.php";

	public static final String GENERAL_REQUEST_SSO_URL_TEST = "https://user.partner.example/tst/sdk/general_oauth.php";

	/**
	 * Production is 0, which is also the default of an unassigned Java int field, so an
	 * environment value that was never set reads as production.
	 */
	public static final int TK_ENVIRONMENT_PRODUCT = 0;
	public static final int TK_ENVIRONMENT_TEST = 1;
	/**
	 * Test and gray (1 and 2) are distinct from production. Only production and test have
	 * dedicated URL constants in this class, so a gray setting has no endpoint of its own here.
	 */
	public static final int TK_ENVIRONMENT_GRAY = 2;
	
	/**
	 * 渠道返回码--实名认证取消
	 */
	public static final int TK_JJ_AUTH_REALNAME_CANCLE = 312;
	
	/**
	 * 渠道返回码--sdk不支持实名认证
	 */
	public static final int TK_JJ_AUTH_REALNAME_NOSUPPORT = 311;
}
