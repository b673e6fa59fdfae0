/*
 * Integer request-function IDs plus three string key names. The common IDs use 10000 to 10041, and
 * a separate pay group reuses 10000 to 10002. A value is only meaningful together with its group,
 * since CRF_Pay_PaySISyncCommonInfo and CRF_GetAppCommodityInfo are both 10001. The class holds no
 * state and no behavior.
 */
package cn.jj.sdkcomcore;

//[c/c++与java][c++与cs]约定的request func参数值列表
public final class JJComRequestFunc
{
	//[10000, 11000]区间内的常量;CRF= Common ReqFunc

	public static final int CRF_Default = 10000;// 默认c/c++与java[c++与cs],相应正常处理的不取消请求的默认值

	//com key
	public static final int CRF_GetAppCommodityInfo = 10001;// 获取商品信息
	/**
	 * The common IDs are not declared in order and skip 10010 and 10017.
	 */
	public static final int CRF_GetUserCommodityLimit = 10002;//获取商品限购信息

	public static final int CRF_AAAMisc = 10003;// AAA杂项

	public static final int CRF_PushOriginalEvent = 10004;// 推送原始事件
	public static final int CRF_QueryIndex = 10005;// 查询指数
	public static final int CRF_GetUserSex = 10006;// 查询性别

	public static final int CRF_StatAppAccInfo = 10007;// 统计appacc信息
	public static final int CRF_GetSdkLoginParam = 10008;// 获取登录参数

	public static final int CRF_CollectInfoFromApp = 10009;// 从app收集信息
	/**
	 * 10014 is declared before 10013.
	 */
	public static final int CRF_GetAreaInfo = 10014;// 查询用户所在地

	public static final int CRF_GetOneKeyAuthSP = 10013;// 拿取一键登录的运营商设置
	public static final int CRF_GetWXQRLoginSign = 10015;//拿取二维码登录sign
	public static final int CRF_SetGameInfo = 10016;//发数据
	public static final int CRF_QueryTouristInfo = 10018;//查询游客模式是否可用



	public static final int CRF_SetRealIDByAliZFBAuth = 10019;			//实名接入验证
	public static final int CRF_GetAliZFBAuthInfo = 10020;			//查询支付宝授权信息


	public static final int CRF_AliZFBCertifyInit = 10023;

	public static final int CRF_QueryLoginTypeStatus = 10021;//查询登录状态
	public static final int CRF_UnbindThirdAccount = 10022;
	public static final int CRF_QueryNoticeContent = 10041;

	//支付
	public static final int CRF_Pay_Default = 10000;// 默认支付sdk c/c++与java[c++与cs] 不取消请求的默认值

	/**
	 * Equal to CRF_GetAppCommodityInfo, and CRF_Pay_PayPOCommonProc equals
	 * CRF_GetUserCommodityLimit, so pay values must not be checked against the common list.
	 */
	public static final int CRF_Pay_PaySISyncCommonInfo = 10001;// 同步支付sdk需要的数据
	public static final int CRF_Pay_PayPOCommonProc = 10002;// 发起支付请求

	//公告相关
	public static final int CRF_PopupShowResultReport = 10029;			//弹窗展示结果上报
	public static final int CRF_SafeMailIsExist = 10030;
	/**
	 * 10024 fills a gap in the common sequence, even though it sits under the notice heading.
	 */
	public static final int CRF_PurePay_PayOrder = 10024;

	//邮箱相关
	public static final int CRF_VerifyEmailCode = 10031;
	public static final int CRF_CalmStateUpdate = 10032;

	public static final int CRF_SetPwdOnline =10027;			//海外密码设置
	public static final int CRF_QueryOverSeasStrategy = 10028;			//查询海外sdk策略值
	public static final int CRF_SendCodeByEmail = 10025;
	public static final int CRF_ModifyPwdByEmail = 10026;		//海外修改绑定邮箱接口
	public static final int CRF_ModifyPwdByEmailOffline =10035;

	public static final int CRF_GetTimeConditionInfo=10011;
	public static final int CRF_UploadTimeOutEvt = 10012;//上报在线时长
	public static final int CRF_ModifyPersonalRecomGrow=10039;
	public static final int CRF_QueryPersonalRecomGrow=10038;
	public static final int CRF_QueryGrowInfoList=10036;
	public static final int CRF_ModifySingleGrow=10037;

	public static final int CRF_SetRealNameForMatchPlus=10033;			//白名单设置实名
	public static final int CRF_GetRealNameForMatchPlus=10034;			//白名单拿取实名

	public static final int CRF_BindThirdAccount = 10040;			//绑定第三方

	/**
	 * The string value differs from the field name, so code that reads the key matches on
	 * "IsNeedLogin".
	 */
	public static final String LoginFlag = "IsNeedLogin";

	public static final String Payload = "Payload";
	/**
	 * The field is FuncKey but the key text is "FuncID". Any lookup by value must use the latter.
	 */
	public static final String FuncKey = "FuncID";
}
