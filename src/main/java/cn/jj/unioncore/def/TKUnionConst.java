/*
 * Integer message types exchanged between the union layer and channel SDKs. Values 2000–2035
 * identify callbacks from the union side to a channel, one per feature such as login, payment or
 * logout. Values 1001–1014 and 1051–1074 identify union SDK methods a channel can be asked to run.
 * The ranges never overlap, so one int is enough to tell which direction and which feature a
 * message concerns. Several features appear in both sets under different numbers, such as
 * real-name lookup at 2016 and 1008.
 */
package cn.jj.unioncore.def;

/**
 * 联运回调给渠道的类型
 * 
 
 */
public class TKUnionConst {
	// 联运-->渠道SDK的类型
	public static final int UnionCallbackType_Product_Channel_Login = 2000; // 登录	
	/**
	 * Callback types run without gaps from 2000 to 2035, so every integer in that range names
	 * exactly one callback.
	 */
	public static final int UnionCallbackType_Product_Channel_GetOidReqToken = 2001;// 获取第三方app授权登录的oid_request_token

	public static final int UnionCallbackType_Product_Channel_GetOtherAppOidToken = 2002;// 使用opensdk分配的app_id，通过oid_request_token，获取用户在第三方app中的oid

	/**
	 * The method side lists these two features in the opposite order: the SSO token is 1002 and
	 * the other-app oid is 1003. No fixed offset maps a callback type to its method id.
	 */
	public static final int UnionCallbackType_Product_Channel_GetSSOReqToken = 2003;// 使用oid_request_token，通过mica，获取访问cdn网站所使用的sso_request_token

	public static final int UnionCallbackType_Product_Channel_QueryAccountInfo = 2004;// 查询用户mica账号信息

	public static final int UnionCallbackType_Product_Channel_OpenAccountSubPage = 2005;// 打开用户mica中心子页

	public static final int UnionCallbackType_Product_Channel_GetOnlineTimeConditionInfo = 2006;// 获取满足在线时长条件的限制信息
	
	public static final int UnionCallbackType_Product_Channel_OpenRewardPage = 2007;// 打开用户中心反馈页
	
	public static final int UnionCallbackType_Product_Channel_OpenSubmissionPage = 2008;// 充值遗留问题提交页面

	public static final int UnionCallbackType_Product_Channel_OpenOnlineCustomerServicePage = 2009;// 打开用户服务聊天窗口

	public static final int UnionCallbackType_Product_Channel_OpenQuestionnairePage = 2010;// 打开调查问卷界面

	public static final int UnionCallbackType_Product_Channel_OpenBBSPage = 2011;// 打开玖玖论坛

	public static final int UnionCallbackType_Product_Channel_OpenJJCloseAccountPage = 2012;// 打开注销账号菜单

	public static final int UnionCallbackType_Product_Channel_OpenPrivacyListPage = 2013;// 查询隐私政策列表，并交由用户选择查看
	
	/**
	 * The two reserved commodity queries correspond to methods 1058 and 1059.
	 */
	public static final int UnionCallbackType_Product_Channel_GetAppCommodityInfo = 2014;// 查询app商城的商品信息（预留）

	public static final int UnionCallbackType_Product_Channel_GetUserCommodityLimit = 2015;// 查询用户商品购买的限制信息（预留）
	
	public static final int UnionCallbackType_Product_Channel_GetRealIDInfo = 2016;// 查询用户的实名认证信息

	public static final int UnionCallbackType_Product_Channel_SetRealIDInfo = 2017;// 提交用户身份信息

	public static final int UnionCallbackType_Product_Channel_OpenSetRealIDPage = 2018;// 打开实名认证页面

	public static final int UnionCallbackType_Product_Channel_SetRealIDByAliZFBAuth = 2019;// [带字符串：biz_no]	启动支付宝实名认证并通过回调返回结果

	public static final int UnionCallbackType_Product_Channel_AliZFBCertify = 2020;	// [带字符串：certify_id]	支付宝实名认证
	
	public static final int UnionCallbackType_Product_Channel_StatAppAccountInfo = 2021;// 统计app的用户信息
	
	public static final int UnionCallbackType_Product_Channel_GetCoordinate = 2022;// 获取坐标
	
	public static final int UnionCallbackType_Product_Channel_GetAreaInfo = 2023;// 获取区域信息
	
	public static final int UnionCallbackType_Product_Channel_QueryFinaceInfo = 2024;// 查询支付相关设置信息
	
	public static final int UnionCallbackType_Product_Channel_SetGameInfo = 2025;// 设置游戏运行中的扩展数据（如角色名和游戏等级等）
	
	public static final int UnionCallbackType_Product_Channel_GetUserCookiesForWebPage = 2026;// 获得用户当前的cookies，加载到用户自定义的webview，其他页面使用webview
	
	public static final int UnionCallbackType_Product_Channel_OpenSystemAlbum = 2027;// 打开系统相册
	
	public static final int UnionCallbackType_Product_Channel_SetPersonalRecomConfig = 2028;// 设置是否允许个性化推荐
	
	public static final int UnionCallbackType_Product_Channel_GetPersonalRecomConfig = 2029;// 查询是否是允许个性化推荐的信息
			
	public static final int UnionCallbackType_Product_Channel_CollectUserInfo = 2030;// 账号登陆后的一些信息的收集
	
	public static final int UnionCallbackType_Product_Channel_GetGoodsList = 2031;// 获取商品列表信息
	
	/**
	 * Payment as a callback; on the method side, 1013 covers paying for the in-game currency.
	 */
	public static final int UnionCallbackType_Product_Channel_Pay = 2032;// 发起支付
	
	public static final int UnionCallbackType_Product_Channel_ExitGame = 2033;// 主动退出游戏
	
	public static final int UnionCallbackType_Product_Channel_Logout = 2034;// 注销
	
	public static final int UnionCallbackType_Product_Channel_OpenCommonWebPage = 2035;// 打开通用的webView
	
	// 联运SDK-->渠道SDK的类型
	public static final int TK_UNION_METHOD_ISCURRENTLOGIN = 1001; // 返回当前登录账号
	
	/**
	 * Method ids 1001–1014 are contiguous; the next block starts at 1051, leaving 1015–1050
	 * unassigned.
	 */
	public static final int TK_UNION_METHOD_GETSSOREQUESTTOKEN = 1002;// 使用oid_request_token，通过mica，获取访问cdn网站所使用的sso_request_token
	
	public static final int TK_UNION_METHOD_GETOTHERAPPOIDREQUESTTOKEN = 1003;// 使用opensdk分配的app_id，通过oid_request_token，获取用户在第三方app中的oid
	
	public static final int TK_UNION_METHOD_OPENACCOUNTINFO = 1004;// 打开用户mica中心
	
	public static final int TK_UNION_METHOD_QUERYACCOUNTINFO = 1005;// 查询用户mica账号信息
	
	public static final int TK_UNION_METHOD_OPENACCOUNTSUBPAGE = 1006;// 打开用户mica中心子页
	
	public static final int TK_UNION_METHOD_GETONLINETIMECONDITIONINFO = 1007;// 获取满足在线时长条件的限制信息
	
	public static final int TK_UNION_METHOD_GETREALIDINFO = 1008;// 查询用户的实名认证信息
	
	public static final int TK_UNION_METHOD_SETREALIDINFO = 1009;// 提交用户身份信息
	
	public static final int TK_UNION_METHOD_OPENSETREALIDPAGE = 1010;// 打开实名认证页
	
	public static final int TK_UNION_METHOD_SETREALIDBYALIZFBAUTH = 1011;// 启动支付宝并通过回调返回结果
	
	public static final int TK_UNION_METHOD_ALIZFBCERTIFY = 1012; // 启动支付的证书

	public static final int TK_UNION_METHOD_DOPAYFORJJCURRENCY = 1013;// 充值获取玖币(玩家通过支付购买玖币)
	
	public static final int TK_UNION_METHOD_SETSASADDR = 1014; // 切换sas前台地址（erlang学名）
	
	/**
	 * Declaration order is not numeric from here: 1061–1074 come first, then 1058–1060, then
	 * 1054–1057, and finally 1051–1053. Reading the file top to bottom does not show the ids in
	 * sequence.
	 */
	public static final int TK_UNION_METHOD_GETCOORDINATE = 1061;// 获取坐标
	
	public static final int TK_UNION_METHOD_GETAREAINFO = 1062;// 获取区域信息
	
	public static final int TK_UNION_METHOD_QUERYFINACEINFO = 1063;// 查询支付相关设置信息
	
	public static final int TK_UNION_METHOD_SETGAMEINFO = 1064;// 设置游戏运行中的扩展数据（如角色名和游戏等级等）
	
	public static final int TK_UNION_METHOD_GETUSERCOOKIESFORWEBPAGE = 1065;// 获得用户当前的cookies，加载到用户自定义的webview，其他页面使用webview
	
	public static final int TK_UNION_METHOD_GETADPACKCHANNEL = 1066; // 获取广告包渠道
	
	public static final int TK_UNION_METHOD_SHOWFLOATBALL = 1067; // 显示浮球
	
	public static final int TK_UNION_METHOD_HIDEFLOATBALL = 1068; // 隐藏浮球
	
	public static final int TK_UNION_METHOD_SETGAMECONFIG = 1069; // 设置游戏参数
	
	public static final int TK_UNION_METHOD_OPENSYSTEMALBUM = 1070;// 打开系统相册
	
	public static final int TK_UNION_METHOD_SETPERSONALRECOMCONFIG = 1071;// 设置是否允许个性化推荐
	
	public static final int TK_UNION_METHOD_GETPERSONALRECOMCONFIG = 1072;// 查询是否是允许个性化推荐的信息
	
	/**
	 * 1073 hands over collected player data at login success, while 1074 triggers a report at a
	 * specific moment; the callback side uses 2030 for collection.
	 */
	public static final int TK_UNION_METHOD_SETCOLLECTEDUSERINFOS = 1073; // 设置玩家信息（登陆成功时候调用）
	
	public static final int TK_UNION_METHOD_COLLECTUSERINFO = 1074; // 触发特定时间的用户信息数据上报
	
	public static final int TK_UNION_METHOD_GETAPPCOMMODITYINFO = 1058;// 查询app商城的商品信息（预留）
	
	public static final int TK_UNION_METHOD_GETUSERCOMMODITYLIMIT = 1059;// 查询用户商品购买的限制信息（预留）
	
	public static final int TK_UNION_METHOD_STATAPPACCOUNTINFO = 1060;// 统计app的用户信息
	
	public static final int TK_UNION_METHOD_OPENQUESTIONNAIREPAGE = 1054; // 打开调查问卷界面

	public static final int TK_UNION_METHOD_OPENBBSPAGE = 1055;// 打开论坛

	public static final int TK_UNION_METHOD_OPENJJCLOSEACCOUNTPAGE = 1056;// 打开注销账号界面

	public static final int TK_UNION_METHOD_OPENPRIVACYLISTPAGE = 1057;// 打开隐私协议

	public static final int TK_UNION_METHOD_OPENREWARDPAGE = 1051;// 打开个人中心反馈模块
					
	public static final int TK_UNION_METHOD_OPENSUBMISSIONPAGE = 1052; //充值提交

	/**
	 * 1053 completes the 1051–1074 block; together with 1001–1014, these 38 ids are all the method
	 * types declared here.
	 */
	public static final int TK_UNION_METHOD_OPENONLINECUSTOMERSERVICEPAGE = 1053; // 打开在线客服

};
