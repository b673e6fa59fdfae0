/*
 * Integer codes that tag each callback the SDK reports, one per operation, so the code that raises
 * a callback and the code that handles it only need to compare a single int. Product-level codes
 * stay below 1000 and are grouped by area: account, payment, messaging, pages, overseas, ads,
 * channel and pure pay. Module-level codes start at 10000. Many module codes equal the product
 * code plus 10100, e.g. Register 1 and 10101, Login 4 and 10104, but not all do:
 * QueryColUserInfoList is 40 against 10269. Because these are compile-time constants, Java copies
 * their values into every class that reads them, so changing a value also means recompiling those
 * readers.
 */
package cn.jj.sdkcomcore;

/**
 * Every member is static, so values are read as JJCallbackTypeConst.NAME without creating an
 * instance. Apart from the deliberate alias at 251, no two values in this class are equal, so a
 * new constant needs a number that is not used yet.
 */
public class JJCallbackTypeConst {
    //交叉推广sdk回调类型(国内逻辑)
    public static final int JJCallbackType_Product_Register = 1;
    /**
     * Value 3 is skipped between 2 and 4, and there are other gaps, so these codes cannot serve as
     * dense array indices.
     */
    public static final int JJCallbackType_Product_UpgradeGuestAccount = 2;

    /**
     * Pairs with JJCallbackType_Moudle_Login 10104 through the usual +10100 offset.
     */
    public static final int JJCallbackType_Product_Login = 4;
    /**
     * SSO token 7 and temp ticket 8 pair with module codes 10107 and 10108.
     */
    public static final int JJCallbackType_Product_GetSSOReqToken = 7;
    public static final int JJCallbackType_Product_GetSSOTempTicket = 8;
    public static final int JJCallbackType_Product_ModifyPassword = 9;
    public static final int JJCallbackType_Product_GetSMSCode = 11;
    /**
     * Declared after GetSMSCode 11 even though its value is lower, so the order in the file is not
     * numeric order.
     */
    public static final int JJCallbackType_Product_ResetPassword = 10;
    public static final int JJCallbackType_Product_QueryBoundPhoneNum = 12;
    public static final int JJCallbackType_Product_GetRecommendedNicknames = 13;
    public static final int JJCallbackType_Product_EmendNickname = 14;
    public static final int JJCallbackType_Product_BindPhoneNumber = 15;

    /**
     * Breaks the +10100 pattern: the module counterpart is 10140, because 10116 is already used by
     * JJCallbackType_Moudle_IsPhoneNumberOccupied.
     */
    public static final int JJCallbackType_Product_QueryLoginTypeStatus = 16;
    public static final int JJCallbackType_Product_IsPasswordExist = 17;
    public static final int JJCallbackType_Product_ModifyNickname = 18;
    public static final int JJCallbackType_Product_GetAccountState = 19;
    public static final int JJCallbackType_Product_GetOidReqToken = 20;
    public static final int JJCallbackType_Product_QueryNicknameAvailable = 21;
    public static final int JJCallbackType_Product_QueryModifyNicknamePermission = 22;
    /**
     * Maps to 10123. Values 24 and 25 are not assigned in this class.
     */
    public static final int JJCallbackType_Product_Relogin = 23;

    /**
     * Declared before ModifyFigureID 26. The module codes 10127 and 10126 follow the same offset.
     */
    public static final int JJCallbackType_Product_QueryRealIDFlag = 27;
    public static final int JJCallbackType_Product_ModifyFigureID = 26;
    public static final int JJCallbackType_Product_CheckRealIDCondition = 28;
    public static final int JJCallbackType_Product_GetRealIDInfo = 29;

    /**
     * Module counterpart is 10130. SetRealIDInfo 31 maps in the same way to 10131.
     */
    public static final int JJCallbackType_Product_AuthRealIDInfo = 30;//实名接口第一步，实名验证
    public static final int JJCallbackType_Product_SetRealIDInfo = 31;
    public static final int JJCallbackType_Product_QueryFinanceInfo = 32;
    /**
     * 33 maps to module 10134, not 10133, because 10133 is
     * JJCallbackType_Moudle_GetPartnerDigitalSign.
     */
    public static final int JJCallbackType_Product_checkIfNeedRealID = 33;
    public static final int JJCallbackType_Product_CommonMiscWork = 35;
    public static final int JJCallbackType_Product_GetCurrentUserSex = 36;
    /**
     * 38 maps to 10138. Value 37 is not assigned here.
     */
    public static final int JJCallbackType_Product_GetOtherAppOidReqToken = 38;
    public static final int JJCallbackType_Product_QueryAccountCalmState = 39;
    /**
     * This code and the three after it (40 to 43) map to module codes 10269 to 10272, not to the
     * 10140 range.
     */
    public static final int JJCallbackType_Product_QueryColUserInfoList = 40;
    public static final int JJCallbackType_Product_ModifyColUserInfo = 41;
    public static final int JJCallbackType_Product_QueryPersonalRecomGrow = 42;
    public static final int JJCallbackType_Product_ModifyPersonalRecomGrow = 43;


    /**
     * GetGoodsList 51 and DoPay 52 do not follow the offset: 10151 is QueryPayConfig and 10152 is
     * PayOrder. Payment_DoPay further down is 65, which falls inside this numeric range.
     */
    public static final int JJCallbackType_Product_GetGoodsList = 51;
    public static final int JJCallbackType_Product_DoPay = 52;
    /**
     * 54 maps to 10154, and 61 and 62 map to 10161 and 10162.
     */
    public static final int JJCallbackType_Product_QueryPayOrderInfo = 54;
    public static final int JJCallbackType_Product_QueryMchPayConfInfo = 61;
    public static final int JJCallbackType_Product_PayOrderForRealGoods = 62;

    /**
     * The messaging codes 71 to 74 map one-to-one onto module codes 10171 to 10174.
     */
    public static final int JJCallbackType_Product_RegisterForMsg = 71;
    public static final int JJCallbackType_Product_SendMsgReceipt = 72;
    public static final int JJCallbackType_Product_PushMsgCont = 73;
    public static final int JJCallbackType_Product_PushSDKDefineMsg = 74;
    /**
     * The page codes 91 to 101 are split across the file: 93 to 96 and 100 to 101 are here, while
     * 91, 92 and 97 to 99 are declared further down.
     */
    public static final int JJCallbackType_Product_OpenQuestionnairePage = 93;
    public static final int JJCallbackType_Product_OpenBBSPage = 94;
    public static final int JJCallbackType_Product_OpenOnlineCustomerServicePage = 95;
    public static final int JJCallbackType_Product_OpenJJCloseAccountPage = 96;
    public static final int JJCallbackType_Product_OpenChannelJJCloseAccountPage = 100;
    public static final int JJCallbackType_Product_RevokeCloseAccountRequest = 101;

    /**
     * Sits next to ActionFromWeb 400, which is declared later. Both are above every other product
     * code.
     */
    public static final int JJCallbackType_Product_SaveImageToAlbum = 401;				// 保存图片到相册回调

    /**
     * Maps to module 10251. The 150s and 160s block shifts by 10100 as well, e.g. 152 to 10252 and
     * 155 to 10255.
     */
    public static final int JJCallbackType_Product_GetAppCommodityInfo = 151;    //跨应用获取商品信息接口

    public static final int JJCallbackType_Product_GetUserCommodityLimit = 152;    //获取商品限购信息

    /**
     * 154 is declared before 153, and they map to 10254 and 10253 respectively.
     */
    public static final int JJCallbackType_Product_QueryHISIndex = 154;					//查询用户历史最高指数
    public static final int JJCallbackType_Product_SendSourceData = 153;
    public static final int JJCallbackType_Product_StatAppAccountInfo = 155;			//上报账号信息
    public static final int JJCallbackType_Product_ModifyEvtInfoByTag = 157;			//修改事件类型信息
    public static final int JJCallbackType_Product_QueryEvtInfoByTag = 156;				//获取事件类型信息
    public static final int JJCallbackType_Product_CollectInfoFromApp = 158;
    /**
     * The module counterpart is named JJCallbackType_Moudle_GetTimeConditionInfo (10259), not by
     * this name, so search by value when tracing.
     */
    public static final int JJCallbackType_Product_GetOnlineTimeConditionInfo = 159;			//获取在线时长信息
    public static final int JJCallbackType_Product_UploadOnlineTimeOutEvt = 160;			//上报在线时长信息
    public static final int JJCallbackType_Product_MinorOnlineTimeTip = 161;			//游戏时长
    public static final int JJCallbackType_Product_GuideTrialUserSetRealIDTip = 162;			//弹引导框
    public static final int JJCallbackType_Product_GetAreaInfo = 163;				//查询用户所在地
    /**
     * Here the offset breaks: 164 maps to module 10261 while GetAreaInfo 163 maps to 10262, so the
     * pair is swapped.
     */
    public static final int JJCallbackType_Product_GetOneKeyAuthSP = 164;			//拿取一键登录的服务商
    public static final int JJCallbackType_Product_SetGameInfo = 165;			//发送数据
    /**
     * 170 maps to 10265. Values 166 to 169 are declared further down.
     */
    public static final int JJCallbackType_Product_QueryTouristInfo = 170;			//查询游客模式是否可用
    public static final int JJCallbackType_Product_SetRealIDByZFBAuth = 168;			//实名接入验证
    public static final int JJCallbackType_Product_AliZFBCertify = 169;			//阿里实名认证
    /**
     * Maps to module 10274, which is declared at the end of the class.
     */
    public static final int JJCallbackType_Product_QueryNoticeContent = 171;;			//查询跑马灯

    /**
     * 98 and 99 share the 91 to 101 page range with the codes above.
     */
    public static final int JJCallbackType_Product_GenerateQRCode = 98;				//生成二维码回调
    public static final int JJCallbackType_Product_ScanQRCode = 99;				//扫二维码回调
    public static final int JJCallbackType_Product_OpenPrivacyListPage = 97;       //隐私条款
    public static final int JJCallbackType_Product_OpenRewardPage = 91;   //赏金榜页面, 需要H5配合
    public static final int JJCallbackType_Product_OpenSubmissionPage = 92;   //投稿页面, 需要H5配合
    public static final int JJCallbackType_Product_GetCoordinate = 167;       //获取地理位置
    public static final int JJCallbackType_Product_GetUserCookiesForWebPage = 166;       //获取游戏web手游cookies

    /**
     * The payload's targetType and action are left for the game to interpret. This constant only
     * marks the callback.
     */
    public static final int JJCallbackType_Product_ActionFromWeb = 400;//M站通用事件，携带targetType和action类型给到游戏，游戏再解析处理

    /**
     * 44 to 46 do not follow the offset: the module codes are 10275 and 10276, because 10145 and
     * 10146 belong to SetPwdOnline and QueryOverSeasStrategy.
     */
    public static final int JJCallbackType_Product_BindWX = 44;
    public static final int JJCallbackType_Product_ChangeSafeMobile = 46;
    public static final int JJCallbackType_Product_VerifyCurrentSafeMobile = 45;

    //海外相关
    public static final int JJCallbackType_Product_Overseas_Init = 251;//海外初始化回调
    /**
     * Equals Init (251), so a handler switching on the value cannot tell the two apart. Listing
     * both as case labels in one switch would fail to compile as a duplicate label.
     */
    public static final int JJCallbackType_Product_Overseas_GetBindInfo = JJCallbackType_Product_Overseas_Init;//获取绑定账号的回调,实际上是与初始化共用一个回调的接口
    /**
     * Each later constant is the previous one plus 1, giving 252, 253, 254 and 255. Changing Init
     * therefore shifts all of them.
     */
    public static final int JJCallbackType_Product_Overseas_BindAccount = JJCallbackType_Product_Overseas_GetBindInfo + 1;//绑定账号的回调
    public static final int JJCallbackType_Product_Overseas_UnbindAccount = JJCallbackType_Product_Overseas_BindAccount + 1;//取消绑定的回调
    public static final int JJCallbackType_Product_Overseas_Logout = JJCallbackType_Product_Overseas_UnbindAccount + 1;//注销回调,仅用于游戏调用设置游戏内注销的回调
    public static final int JJCallbackType_Product_Overseas_QueryLoginTypeStatus = JJCallbackType_Product_Overseas_Logout + 1;//查询当前已登录账号信息
    /**
     * A new chain starts at 258 and runs through 265 for MailSmsVerify. 256 and 257 are not
     * assigned here.
     */
    public static final int JJCallbackType_Product_Overseas_MailBind = 258;//邮箱账号绑定
    public static final int JJCallbackType_Product_Overseas_SendMailSms = JJCallbackType_Product_Overseas_MailBind + 1;//发送邮箱验证码
    public static final int JJCallbackType_Product_Overseas_ModifyMailPwd = JJCallbackType_Product_Overseas_SendMailSms + 1;//修改密码
    public static final int JJCallbackType_Product_Overseas_SetMailPwd = JJCallbackType_Product_Overseas_ModifyMailPwd + 1;//设置密码
    public static final int JJCallbackType_Product_Overseas_GetMailStatus = JJCallbackType_Product_Overseas_SetMailPwd + 1;//获取验证码生效时长
    public static final int JJCallbackType_Product_Overseas_SendMailDialogStatus = JJCallbackType_Product_Overseas_GetMailStatus + 1;//尝试打开邮箱弹窗
    public static final int JJCallbackType_Product_Overseas_GetMailExist = JJCallbackType_Product_Overseas_SendMailDialogStatus + 1;//邮箱账号是否存在
    public static final int JJCallbackType_Product_Overseas_MailSmsVerify = JJCallbackType_Product_Overseas_GetMailExist + 1;//邮箱验证
    /**
     * 267 is declared before 266, and 269 before 268, so this group is not in value order either.
     */
    public static final int JJCallbackType_Product_Overseas_ModifyPwdByEmailOffline = 267; //海外邮箱绑定验证码登陆
    public static final int JJCallbackType_Product_Overseas_ApplyDeleteAcc = 266; //删除账号回调
    public static final int JJCallbackType_Product_Overseas_Google_Review = 269;
    public static final int JJCallbackType_Product_Overseas_Share = 268;
    public static final int JJCallbackType_Product_Overseas_Get_InviteLink = 270;
    /**
     * Derives to 270 + 1 = 271.
     */
    public static final int JJCallbackType_Product_Overseas_Get_InviteInfo = JJCallbackType_Product_Overseas_Get_InviteLink + 1;

    //广告sdk相关(国内逻辑)
    public static final int JJCallbackType_Product_Ad_ApplicationInit = 190;
    /**
     * The ad codes occupy 190 to 194 in a row.
     */
    public static final int JJCallbackType_Product_Ad_ActivityInit = 191;
    public static final int JJCallbackType_Product_Ad_RewardVideo_Load = 192;
    public static final int JJCallbackType_Product_Ad_Splash_Load = 193;
    public static final int JJCallbackType_Product_Ad_Exit = 194;
    //渠道sdk回调类型
    public static final int JJCallbackType_Product_Channel_ApplicationInit = 120;
    /**
     * The channel codes run from 120 to 136 without gaps.
     */
    public static final int JJCallbackType_Product_Channel_ActivityInit = 121;
    public static final int JJCallbackType_Product_Channel_Login = 122;
    public static final int JJCallbackType_Product_Channel_Partner_Login = 123;
    public static final int JJCallbackType_Product_Channel_GetGoodsList = 124;
    public static final int JJCallbackType_Product_Channel_Pay = 125;
    public static final int JJCallbackType_Product_Channel_UploadInfo = 126;
    public static final int JJCallbackType_Product_Channel_PauseGame = 127;
    public static final int JJCallbackType_Product_Channel_Logout = 128;
    public static final int JJCallbackType_Product_Channel_ExitGame = 129;
    public static final int JJCallbackType_Product_Channel_GetRealInfo = 130;
    public static final int JJCallbackType_Product_Channel_GetProductDetail = 131;
    public static final int JJCallbackType_Product_Channel_AuthRealName = 132;
    public static final int JJCallbackType_Product_Channel_GET_ONLINETIME = 133;
    public static final int JJCallbackType_Product_Channel_CLOSE_ACCOUNT = 134;
    public static final int JJCallbackType_Product_Channel_SetRealInfo = 135;
    public static final int JJCallbackType_Product_Channel_UploadGameData = 136;
    //渠道支付sdk临时回调
    public static final int JJCallbackType_Product_ChannelPay_GetGoodsList = 300;
    /**
     * The temporary channel pay pair 300 and 301 lies above every other product code except 351 to
     * 353 and 400 to 401.
     */
    public static final int JJCallbackType_Product_ChannelPay_DoPay = 301;

    //内购sdk新回调类型
    public static final int JJCallbackType_Product_Payment_DoPay = 65;

    //PurePay支付
    public static final int JJCallbackType_Product_PurePay_PayOrder = 351;
    /**
     * 351 to 353 map to module codes 10351 to 10353, an offset of 10000 rather than 10100.
     */
    public static final int JJCallbackType_Product_PurePay_SetRealName = 352;
    public static final int JJCallbackType_Product_PurePay_GetRealName = 353;

    //平台sdk相关(国内逻辑),需要登录校验的回调就写在这里了
    public static final int JJCallbackType_Moudle_GetSDKConfigUpdate = 10181;	//获取sdk配置更新信息
    /**
     * 10180 is declared after 10181. Connection, proxy and device codes use the 10000 and 10050
     * ranges instead of the 10100 product mapping.
     */
    public static final int JJCallbackType_Moudle_Ping = 10180;
    /**
     * 10001 to 10004 have the same numbers as JJComRequestFunc.CRF_Default+1 to +4, but they
     * belong to a different constant set, so compare only within one set.
     */
    public static final int JJCallbackType_Moudle_OnConnectSuccess = 10001;
    public static final int JJCallbackType_Moudle_OnConnectFailed = 10002;		//服务器连接失败
    public static final int JJCallbackType_Moudle_OnDisconnect = 10003;			//服务器断开连接
    public static final int JJCallbackType_Moudle_OnTimeOut = 10004;			//请求服务器超时
    /**
     * The neighbouring 10052 (UploadDeviceInfo) and 10053 (ActivateDevice) are declared in other
     * groups.
     */
    public static final int JJCallbackType_Moudle_GetProxyAddr = 10051;			//获取SDK服务器接口
    public static final int JJCallbackType_Moudle_Register = 10101;				//注册
    public static final int JJCallbackType_Moudle_UpgradeGuestAccount = 10102;	//快速注册
    public static final int JJCallbackType_Moudle_ActivateDevice = 10053;		//登陆混入激活设备逻辑
    public static final int JJCallbackType_Moudle_Login = 10104;				//登陆
    public static final int JJCallbackType_Moudle_GetSSOReqToken = 10107;		//SSO免密登陆
    public static final int JJCallbackType_Moudle_GetSSOTempTicket = 10108;		//SSO临时票据
    public static final int JJCallbackType_Moudle_ModifyPassword = 10109;		//修改密码

    public static final int JJCallbackType_Moudle_GetSMSCode = 10111;			//获取验证码
    public static final int JJCallbackType_Moudle_ResetPassword = 10110;		//重置密码
    public static final int JJCallbackType_Moudle_QueryBoundPhoneNum = 10112;	//查询绑定手机
    public static final int JJCallbackType_Moudle_GetRecommendedNicknames = 10113;	//查询推荐昵称
    public static final int JJCallbackType_Moudle_EmendNickname = 10114;		//设置昵称
    public static final int JJCallbackType_Moudle_BindPhoneNumber = 10115;		//绑定手机号码
    /**
     * Has no product partner at 16, because product 16 is QueryLoginTypeStatus.
     */
    public static final int JJCallbackType_Moudle_IsPhoneNumberOccupied = 10116;//查询手机被占用

    public static final int JJCallbackType_Moudle_IsPasswordExist = 10117;			//查询密码是否存在
    public static final int JJCallbackType_Moudle_ModifyNickname = 10118;			//上游账号设置昵称
    public static final int JJCallbackType_Moudle_GetAccountState = 10119;			//查询用户帐号状态
    public static final int JJCallbackType_Moudle_GetOidReqToken = 10120;			//携带Oid信息请求Token
    public static final int JJCallbackType_Moudle_QueryNicknameAvailable = 10121;	//查询是否可以使用该昵称
    public static final int JJCallbackType_Moudle_QueryModifyNicknamePermission = 10122;	//查询是否存在某种身份可以使用的可授权修改昵称
    public static final int JJCallbackType_Moudle_Relogin = 10123;					//重新登陆
    /**
     * Pairs with product ModifyFigureID 26.
     */
    public static final int JJCallbackType_Moudle_ModifyFigureID = 10126;

    public static final int JJCallbackType_Moudle_AuthRealIDInfo = 10130;//实名接口第一步，实名验证
    /**
     * 10141 and 10142 are adjacent, but BindThirdAccountOnly jumps to 10273.
     */
    public static final int JJCallbackType_Moudle_UnbindThirdAccount = 10141;
    public static final int JJCallbackType_Moudle_BindThirdAccount = 10142;
    public static final int JJCallbackType_Moudle_BindThirdAccountOnly = 10273;
    public static final int JJCallbackType_Moudle_CalmStateUpdate = 10150;
    public static final int JJCallbackType_Moudle_VerifyCurrentSafeMobile = 10275;
    public static final int JJCallbackType_Moudle_ChangeSafeMobile = 10276;//更换安全手机

    //交叉推支付流程
    public static final int JJCallbackType_Moudle_QueryPayConfig = 10151;			//查询支付渠道配置
    /**
     * 10152 and 10153 have no product code at 52 or 53 under this name, because product 52 is
     * DoPay.
     */
    public static final int JJCallbackType_Moudle_PayOrder = 10152;
    public static final int JJCallbackType_Moudle_SelectPayMethod = 10153;
    public static final int JJCallbackType_Moudle_QueryPayOrderInfo = 10154;
    public static final int JJCallbackType_Moudle_QueryMchPayConfInfo = 10161;
    public static final int JJCallbackType_Moudle_PayOrderForRealGoods = 10162;
    /**
     * 10301 and 10302 sit outside the 10100 to 10299 range used by most module codes.
     */
    public static final int JJCallbackType_Moudle_PaySISyncCommonInfo = 10301;
    public static final int JJCallbackType_Moudle_PayPOCommonProc = 10302;
    /**
     * Pairs with product PurePay 351 to 353.
     */
    public static final int JJCallbackType_Moudle_PurePay_PayOrder = 10351;
    public static final int JJCallbackType_Moudle_PurePay_SetRealName = 10352;
    public static final int JJCallbackType_Moudle_PurePay_GetRealName = 10353;


    //------------SDKLIB回调类型常量定义(逻辑按国内)------------
    //一些非关键流程
    public static final int JJCallbackType_Moudle_CommonMiscWork = 10135;		// 进行一些其他普通工作
    /**
     * 10135 to 10139 pair with product codes 35 to 39, but 10137 is GetPartnerLoginParam, declared
     * below.
     */
    public static final int JJCallbackType_Moudle_GetCurrentUserSex = 10136;//获取当前登录用户性别
    public static final int JJCallbackType_Moudle_GetOtherAppOidReqToken = 10138;//获取其他app的oid及Token同步信息
    public static final int JJCallbackType_Moudle_QueryAccountCalmState = 10139;
    public static final int JJCallbackType_Moudle_QueryColUserInfoList = 10269;
    public static final int JJCallbackType_Moudle_ModifyColUserInfo = 10270;
    public static final int JJCallbackType_Moudle_QueryPersonalRecomGrow = 10271;
    public static final int JJCallbackType_Moudle_ModifyPersonalRecomGrow = 10272;
    //公告及统计数据
    public static final int JJCallbackType_Moudle_PushMsgCont = 10173;	//推送
    /**
     * 10173 and 10174 are declared before 10171 and 10172.
     */
    public static final int JJCallbackType_Moudle_PushSDKDefineMsg = 10174;
    public static final int JJCallbackType_Moudle_RegisterForMsg = 10171;
    public static final int JJCallbackType_Moudle_SendMsgReceipt = 10172;
    /**
     * 10147 falls between the overseas email codes 10146 and 10148.
     */
    public static final int JJCallbackType_Moudle_PopupShowResultReport = 10147;
    public static final int JJCallbackType_Moudle_SendSourceData = 10253;
    public static final int JJCallbackType_Moudle_QueryHISIndex = 10254;
    public static final int JJCallbackType_Moudle_StatAppAccountInfo = 10255;
    public static final int JJCallbackType_Moudle_QueryEvtInfoByTag = 10256;
    public static final int JJCallbackType_Moudle_ModifyEvtInfoByTag = 10257;
    public static final int JJCallbackType_Moudle_CollectInfoFromApp = 10258;
    public static final int JJCallbackType_Moudle_GetTimeConditionInfo = 10259;
    public static final int JJCallbackType_Moudle_UploadTimeOutEvt = 10260;
    public static final int JJCallbackType_Moudle_SetGameInfo = 10264;

    /**
     * Pairs with product QueryLoginTypeStatus 16, the exception to the +10100 rule.
     */
    public static final int JJCallbackType_Moudle_QueryLoginTypeStatus = 10140;
    public static final int JJCallbackType_Moudle_SendCodeByEmail = 10143;
    public static final int JJCallbackType_Moudle_ModifyPwdByEmail = 10144;
    public static final int JJCallbackType_Moudle_SetPwdOnline = 10145;
    public static final int JJCallbackType_Moudle_QueryOverSeasStrategy = 10146;
    public static final int JJCallbackType_Moudle_SafeMailIsExist = 10148;
    public static final int JJCallbackType_Moudle_VerifyEmailCode = 10149;
    /**
     * 10201 is used by this overseas code, not by any product+10100 mapping. Its product-side
     * counterpart is Overseas_ModifyPwdByEmailOffline 267.
     */
    public static final int JJCallbackType_Moudle_ModifyPwdByEmailOffline = 10201;
    public static final int JJCallbackType_Moudle_QueryTouristInfo = 10265;
    public static final int JJCallbackType_Moudle_GetUserCommodityLimit = 10252;

    //拉取商品信息
    public static final int JJCallbackType_Moudle_GetAppCommodityInfo = 10251;			//利用appkey获取商品信息
    /**
     * 10261 pairs with product 164, and 10262 pairs with product 163.
     */
    public static final int JJCallbackType_Moudle_GetOneKeyAuthSP = 10261;
    public static final int JJCallbackType_Moudle_GetAreaInfo = 10262;					// 获取用户所在地区信息

    //实名认证
    public static final int JJCallbackType_Moudle_QueryRealIDFlag = 10127;
    /**
     * The real-name codes are spread over 10127 to 10134 and 10266 to 10268.
     */
    public static final int JJCallbackType_Moudle_GetRealIDInfo = 10129;	//拉取实名信息
    public static final int JJCallbackType_Moudle_SetRealIDInfo = 10131;	//设置实名信息
    public static final int JJCallbackType_Moudle_QueryFinanceInfo = 10132;
    /**
     * 10266 to 10268 relate to product codes 168 and 169 only by name. The numbers do not follow
     * the offset.
     */
    public static final int JJCallbackType_Moudle_GetAliZFBAuthInfo = 10266;
    public static final int JJCallbackType_Moudle_SetRealIDByAliZFBAuth = 10267;
    public static final int JJCallbackType_Moudle_AliZFBCertifyInit = 10268;

    public static final int JJCallbackType_Moudle_CheckRealIDCondition = 10128;	//查询实名条件

    public static final int JJCallbackType_Moudle_checkIfNeedRealID = 10134;// 据查询的实名认证情况,依照收入进行是否需要实名认证的判定,最后,返回对应的判定结果
    // 业务执行判定结果,执行进行下步或者进入实名认证界面,或报出异常模块弹框通知


    //------------数据上报sdk回调类型------------
    public static final int JJCallbackType_Moudle_UploadDeviceInfo = 10052;//---------------数据上报sdk回调定义---------------
    public static final int JJCallbackType_Moudle_GetPartnerLoginParam = 10137;
    public static final int JJCallbackType_Moudle_GetPartnerDigitalSign = 10133;

    //---------------合作模块sdk回调定义---------------
    //注意！这里定义的回调是框架与游戏那边沟通好的定义，如果有通道报文不在以下定义中，后续要注意转换
    public static final int JJCallbackType_Moudle_GetWXQRLoginSign = 10263;

    /**
     * Pairs with product QueryNoticeContent 171. 10263 above it has no product code in this class.
     */
    public static final int JJCallbackType_Moudle_QueryNoticeContent = 10274;


}
