/*
 * Defines the callback contract through which the native layer reports connection state and server
 * responses, plus the int codes those reports carry. Each of the four connection callbacks gets a
 * connectType int, for which the CONNECT_TYPE constants are declared. OnNotifyMsg gets a protocol
 * type, an error code and the response bytes. KernelEventCallback implements this interface and
 * passes every call on to a KernelNotify, which moves it onto the main thread.
 */
package com.lorvario.op.opk;

public interface KernelEvent {
	/**
	 * Every field of an interface is implicitly public static final, so the explicit modifiers
	 * change nothing. Any implementor, such as KernelEventCallback, can use these codes without
	 * qualifying them.
	 */
	public static final int PROTOCOL_TYPE_DEFAULT = 0x0000;		//默认
	public static final int PROTOCOL_TYPE_GET_PROXY_ADDR = 0x0001;	//获取代理服务器地址信息
	public static final int PROTOCOL_TYPE_UPLOADDEVICEINFO = 0X0006;//设备信息上报
	public static final int PROTOCOL_TYPE_REGISTER = 0X0007;   //注册
	public static final int PROTOCOL_TYPE_UPGRADEREGISTER = 0X0008;//升级版注册 填写手机号
	public static final int PROTOCOL_TYPE_VISITORLOGIN = 0X0009; //账号游客登录
	public static final int PROTOCOL_TYPE_LOGIN = 0X000A;      //登录
	public static final int PROTOCOL_TYPE_SSOLOGIN = 0X000B;       //SSO登录
	public static final int PROTOCOL_TYPE_MOBILECODELOGIN = 0X000C;    //手机号码验证码登录
	public static final int PROTOCOL_TYPE_OneKeyAuthLOGIN = 0X000D;    //一键认证登录
	public static final int PROTOCOL_TYPE_FacebookLOGIN = 0X000F;      //FACEBOOK登录
	public static final int PROTOCOL_TYPE_GoogleLOGIN = 0X0010;        //GOOGLE登录
	public static final int PROTOCOL_TYPE_EmailCodeLOGIN = 0X0011;        //邮箱验证码登录
	public static final int PROTOCOL_TYPE_EmailPWLOGIN = 0X0012;          //邮箱密码登录
	public static final int PROTOCOL_TYPE_GETREQUESTTOKEN = 0x0013;   //获取requestToken协议
	public static final int PROTOCOL_TYPE_GETTICKET = 0x0014;        //获取票据
	public static final int PROTOCOL_TYPE_MODIFYPASSWORD = 0X0015;     //修改用户账号密码
	public static final int PROTOCOL_TYPE_RESETPASSWORD = 0X0016;      //重置用户账号密码
	public static final int PROTOCOL_TYPE_GETSMSCHECKCODE = 0X0017;    //连接服务器获取短信验证码
	public static final int PROTOCOL_TYPE_QUERYBINDMOBILE = 0X0018;    //查询手机号码绑定状态和失败次数
	/**
	 * Declared out of numeric order: BINDMOBILE is 0x001A but the next line's GETADVISENICKNAME is
	 * 0x0019. Check a new code against the values, not against its position in the list, or a
	 * duplicate can slip in.
	 */
	public static final int PROTOCOL_TYPE_BINDMOBILE = 0X001A; //绑定手机
	public static final int PROTOCOL_TYPE_GETADVISENICKNAME = 0X0019;  //获取推荐昵称
	public static final int PROTOCOL_TYPE_OPEN_MOBILELOGIN = 0X001C;
	public static final int PROTOCOL_TYPE_QUERY_MOBILE_BIND_INFO = 0X001D;
	public static final int PROTOCOL_TYPE_QUERY_NICKNAME_MODIFY_CONDITION = 0X001E;
	public static final int PROTOCOL_TYPE_MODIFYNICKNAME = 0X001F;
	public static final int PROTOCOL_TYPE_GETACCOUNTSTATE = 0X0020;
	public static final int PROTOCOL_TYPE_RELOGIN = 0X0021;
	public static final int PROTOCOL_TYPE_GET_REALID_INFO = 0x0022;
	public static final int PROTOCOL_TYPE_AUTH_REALID_INFO = 0x0023;
	public static final int PROTOCOL_TYPE_SET_REALID_INFO = 0x0024;
	public static final int PROTOCOL_TYPE_GET_DIGITAL_SIGN = 0x0025;
	public static final int PROTOCOL_TYPE_MODIFY_FIGURE_ID = 0x0027;
	/**
	 * Also out of order: 0x0026 is declared after 0x0027, and further down 0x002D comes before
	 * 0x002C.
	 */
	public static final int PROTOCOL_TYPE_ALL_PARTNER_USER_LOGIN = 0x0026;
	public static final int PROTOCOL_TYPE_QUERY_REALID_FLAG = 0x0028;
	public static final int PROTOCOL_TYPE_CHECK_REALID_CONDITION = 0x0029;
	public static final int PROTOCOL_TYPE_CHECK_IF_NEED_REALID = 0x002D;
	public static final int PROTOCOL_TYPE_UNREG_BIND_PARTNER = 0x002C;
	public static final int PROTOCOL_TYPE_ACTIVATE_DEVICE = 0x0032;
	/**
	 * CHECKNAME (0x009C = 156) and LOGIN_NAME_USER_CONFIRM (0x005C = 92) sit among the
	 * 0x002x–0x003x codes but are far above them. 0x005C falls numerically between the third-party
	 * login codes 0x005A and 0x005D declared further down.
	 */
	public static final int PROTOCOL_TYPE_CHECKNAME = 0x009C;//检测用户名(手机号)是否可用
	public static final int PROTOCOL_TYPE_LOGIN_NAME_USER_CONFIRM = 0x005C;//检测用户名（手机号，邮箱）是否可登录
	public static final int PROTOCOL_TYPE_COMMON_REQUEST = 0x0035; //通用协议
	public static final int PROTOCOL_TYPE_QUERY_EVENT_BY_TAG = 0x0034; //按照tag获取event
	/**
	 * Descending here, 0x0035 then 0x0034 then 0x0033, while the block that follows climbs from
	 * 0x0036 to 0x003B.
	 */
	public static final int PROTOCOL_TYPE_MODIFY_EVENT_BY_TAG  = 0x0033; //按照tag上报event
	
	public static final int PROTOCOL_TYPE_PRODUCT_TOURIST_LOGIN = 0X0036;  //商品游客登录
	public static final int PROTOCOL_TYPE_GET_OID_ACC_TOKEN = 0X0037;  //获取OID通行证 
	public static final int PROTOCOL_TYPE_REALNAME_BIND_LOGIN = 0X0038;  //实名认证并绑定登录
	public static final int PROTOCOL_TYPE_REALNAME_BIND_LOGIN_CONFIRM = 0X0039;  //实名认证并绑定登录确认
	public static final int PROTOCOL_TYPE_QUERY_ACCOUNT_CALM_STATE = 0X003A;  //查询冷静期状态
	public static final int PROTOCOL_TYPE_BIND_THIRD_ACCOUNT = 0X003B;  //绑定第三方
	
	/**
	 * The 0x003C–0x003F group is declared in the order 0x3D, 0x3F, 0x3E, 0x3C, so its position in
	 * the list says nothing about its value.
	 */
	public static final int PROTOCOL_TYPE_PING = 0x003D;                //ping
	public static final int PROTOCOL_TYPE_CHANGE_SAFEMOBILE = 0X003F;  // 设置安全手机号
	public static final int PROTOCOL_TYPE_VERIFY_CURRENTSAFEMOBILE = 0X003E;  // 验证当前安全手机号
	public static final int PROTOCOL_TYPE_GET_SDK_CONFIG_UPDATE = 0x003C;//获取SDK配置更新
	
	public static final int PROTOCOL_TYPE_TapTapLOGIN = 0X005A;    //TapTap登录
	public static final int PROTOCOL_TYPE_LineLOGIN = 0X005D;     //Line登录
	public static final int PROTOCOL_TYPE_VKLOGIN= 0X005E; //VK登录
	
	public static final int PROTOCOL_TYPE_GETAOSTOKEN= 0X006A;  //获取aostoken
	public static final int PROTOCOL_TYPE_GETOTHER_AOSTOKEN= 0X006B;  //获取其他aostoken
	
	/**
	 * The payment codes fill 0x00CE–0x00D8 (206–216) in no fixed order. For example, GOLD_PAY is
	 * 0x00D0 and appears last, after 0x00CF and 0x00CE.
	 */
	public static final int PROTOCOL_TYPE_PAY_NOTIFY = 0x00D5; 	//综合支付 支付结果通知
	public static final int PROTOCOL_TYPE_QUERY_PAY_ORDER_INFO = 0x00D2; 	//综合支付  查询订单信息
	public static final int PROTOCOL_TYPE_QUERY_PAY_CONF_INFO = 0x00D3; 	//综合支付  查询支付简化信息
	public static final int PROTOCOL_TYPE_QUERY_MCH_PAY_CONF_INFO = 0x00D4; 	//综合支付  查询支付配置信息
	public static final int PROTOCOL_TYPE_QUERY_MGW_INFO = 0x00D6; 	//综合支付  查询MGW地址信息
	public static final int PROTOCOL_TYPE_PAY_COMMON_REQUEST = 0x00D8; 	//综合支付  综合支付通用请求
	public static final int PROTOCOL_TYPE_VIRTUAL_PAY = 0x00D1; 	//虚拟支付
	public static final int PROTOCOL_TYPE_EXC_PAY_ORDER_FOR_REALGOODS = 0x00CF; 	//换货单下单-实物
	public static final int PROTOCOL_TYPE_EXC_PAY_ORDER_FOR_VIRTUALGOODS = 0x00CE; 	//换货单下单-虚拟
	public static final int PROTOCOL_TYPE_GOLD_PAY = 0x00D0; 	//金币支付
	
	
	/**
	 * These codes are decimal, 59000–59005, while every hex code here is at most 0x0130 (304), so
	 * the two groups cannot collide. In declared order the values are 59000, 59003, 59004, 59002,
	 * 59001, 59005.
	 */
	public static final int PROTOCOL_TYPE_DOT_SDK_OPEN=59000; //执行开启
	public static final int PROTOCOL_TYPE_DOT_SDK_SAS_OPEN=59003; //执行SAS开启
	public static final int PROTOCOL_TYPE_DOT_SDK_PROXY_OPEN=59004; //底层SDK处于proxy开启状态
	public static final int PROTOCOL_TYPE_DOT_SDK_TESTVELOCITY=59002; //测试速度
	public static final int PROTOCOL_TYPE_DOT_SDK_CLOSE=59001; //关闭dot sdk
	public static final int PROTOCOL_TYPE_DOT_SDK_LOGIN=59005; //DOT 登录
	
	/**
	 * The message codes 0x00FB–0x00FE (251–254) sit just above the payment range and below the
	 * chat-room codes 0x012C–0x0130 (300–304).
	 */
	public static final int PROTOCOL_TYPE_REG_MSG_RECV= 0x00FB;//上报未读消息
	public static final int PROTOCOL_TYPE_SEND_MSG_RECEIPT = 0x00FC;//上报消息回执
	public static final int PROTOCOL_TYPE_PUSH_MSG_CONT=0x00FD;//系统推送消息
	public static final int PROTOCOL_TYPE_PUSH_MSG_CONT_FOR_JJGAMESDK=0x00FE; //金币推送消息 内容接口
	
	public static final int PROTOCOL_TYPE_CREATE_TEMP_CHAT_ROOM = 0x012C; //创建临时聊天室
	public static final int PROTOCOL_TYPE_PUSH_CHAT_ROOM_USER_COUNT = 0x012E; //推送聊天室人数
	/**
	 * JOIN (0x012D) is declared after PUSH_CHAT_ROOM_USER_COUNT (0x012E), so this group is also
	 * out of numeric order.
	 */
	public static final int PROTOCOL_TYPE_JOIN_CHAT_ROOM = 0x012D; //加入聊天室
	
	public static final int PROTOCOL_TYPE_GET_CHAT_ROOM_PROPERTY = 0x012F; //获取聊天室属性（人数，在线用户信息等）
	public static final int PROTOCOL_TYPE_PUSH_CHAT_ROOM_PROPERTY = 0x0130; //推送聊天室属性（人数，在线用户信息等）
	//====================底层透传连接类型====================

	/*
	 * 客户端与ops连接
	 */
	public static final int CONNECT_TYPE_DEFAULT	= 0x00;
	/*
	 * 客户端与sas连接
	 */
	public static final int CONNECT_TYPE_SAS		= 0x01;
	/*
	 * 客户端与OPS连接
	 */
	public static final int CONNECT_TYPE_OPS		= 0x02;

	
    /***
     * 连接成功事件
     */
	public void OnNotifyConnectSuccess(int connectType);
	
	/***
	 * 连接重试失败事件 连接最大次数后回调
	 */
	public void OnNotifyConnectExceededRetryCount(int connectType);
	
	/***
	 * 超时未连接上事件
	 */
	public void OnNotifyTimeout(int connectType);
	
	/***
	 * 已连接成功后连接断开事件，（例如网络环境变化、或者切换到后台后，网络环境良好）
	 */
	public void OnNotifyDisconnect(int connectType);
	
	/***
	 * 收到服务器返回包Native层已解密并从包头转换错误码到JAVA层返回
	 */
	public void OnNotifyMsg(int protocolType,int errCode, byte[] buf);
}
