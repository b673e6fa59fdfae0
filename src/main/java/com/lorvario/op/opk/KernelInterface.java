/*
 * Declares the Java side of the native SDK. Every method is native with no Java body, so the class
 * only fixes the signatures and the login-type, proxy-type and error-code constants that callers
 * pass in or compare against. Many methods share a name with a KernelEvent protocol code, such as
 * getTicket and PROTOCOL_TYPE_GETTICKET (0x0014). KernelEvent.OnNotifyMsg, reached through the
 * callback registered with setSDKNotifyInterface, is the channel that carries protocol types,
 * error codes and response bytes back to Java.
 */
package com.lorvario.op.opk;

/**
 * OPSDK native接口
 */
public class KernelInterface
{
    private static final String TAG = "KernelInterface";
    
    //====================登录类型====================

    //账号游客登录
    public static final int LOGIN_TYPE_VISITORLOGIN = 1;
    //账号密码/手机号/ID号登陆
    public static final int LOGIN_TYPE_LOGIN        = 2;
    //手机号码SSO登录
    public static final int LOGIN_TYPE_SSOLOGIN     = 3;
    //手机号码验证码登录
    public static final int LOGIN_TYPE_MOBILECODELOGIN = 4;
    //一键认证登录
    public static final int LOGIN_TYPE_OneKeyAuth   = 7;
    //FB登录
    public static final int LOGIN_TYPE_Facebook     = 9;
    //GOOGLE登录
    public static final int LOGIN_TYPE_Google       = 10;
    //邮箱验证码登录
    public static final int LOGIN_TYPE_EmailCode    = 11;
    //邮箱密码登录
    public static final int LOGIN_TYPE_EmailPW      = 12;
    //taptap登录
    public static final int LOGIN_TYPE_TapTap      = 13;
    //Line登录
    public static final int LOGIN_TYPE_Line    = 14;
    //VK登录
    public static final int LOGIN_TYPE_VK     = 15;
    
    //====================透传数据====================

    /**
     * 代理服务器
     */
    //PROXY服务器类型
    //不带参数时
    public static final int PROXY_TYPE_DEFAULT          = 0x00;
    //外网代理
    public static final int PROXY_TYPE_OPS              = 0x01;
    //TEST代理
    public static final int PROXY_TYPE_OPS_TEST         = 0x02;
    //预发布代理
    public static final int PROXY_TYPE_OPS_PREPRODUCTION = 0x05;
    //版署服代理
    public static final int PROXY_TYPE_OPS_BANSHU        = 0x06;
    
    //====================错误码====================

    public static final int ERROR_CODE_TK_OPEN_PLATFORM_OK = 0;        /*无错误*/
    /**
     * The codes run from 0 to 15, with 0 meaning no error. All of them are below 1000, so if one
     * arrives as a response errCode, KernelNotify rewrites any non-zero one to 1001 unless
     * disableConvertRespCode was called.
     */
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_FAILED = 1;       /*表示失败*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_UNKNOWN = 2;      /*未知错误*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_REOPEN_SDK = 3;   /*重复打开sdk*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_INIT_SDK_FAILED = 4;  /*初始化失败*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_SDK_UNINIT = 5;       /*未初始化*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_MODULE_UNINIT = 6;    /*模块未初始化*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_MODULE_NO_SUPPORT = 7; /*未支持*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_MODULE_NO_CONNECT_SVR = 8;    /*未连接平台服务器*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR = 9;      /*参数错误*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_NO_TOKEN = 10;        /*无token*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_TOKEN_EXPIRATION = 11;  /*token已经过期*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_NO_LOGIN = 12;   /*未登陆*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_REPEAT_LOGIN = 13;   /*重复登陆*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_FILE_FAILED = 14; /*打开文件失败*/
    public static final int ERROR_CODE_TK_OPEN_PLATFORM_NO_DATA = 15;     /*未找到数据*/
    
    
    //反初始化
    public native void  uninit();
    public native int setLocalInfoSavePath(String path);
    
    //网络变化
    public native  void changeNetwork();
    public native  void resetNetworkParam();

    //open为异步操作 需要根据回调状态决定后续协议
    public native int open();
    public native boolean isOpen();
    public native void close();
    public native int  init();//初始化
    public native boolean IsLogin();//是否已登录
    
    public native int  setAesKey(byte [] aesKey);//设置AES密钥
    public native int  setSingleChatRoomCacheMaxCount(int MaxCount);//设置单个聊天室缓存消息数量
    public native int  setAppKey(String appKey);
    /**
     * Takes the concrete KernelEventCallback rather than the KernelEvent interface, so no other
     * KernelEvent implementation can be registered here. Give the callback its KernelNotify first,
     * or early events are only logged.
     */
    public native int  setSDKNotifyInterface(KernelEventCallback sdkNotifyIF);
    
    /**
     * The parameter is a byte, so an int constant needs an explicit cast, and any value above 127
     * wraps to a negative number.
     */
    public native int  setSvrInfo(byte type);
    /**
     * Java short is signed, so a port above 32767 only fits as its two's-complement value. For
     * example, (short)40000 is -25536, which has the same 16 bits as unsigned 40000. The same
     * applies to setSasAddrInfo.
     */
    public native int  setSvrAddrInfo(String svrAddrStr,short port);
    public native int  setSasAddrInfo(String sasAddrStr,short port);
    //请求超时
    public native int  setTimeoutInfo(int connectTimeout,int reqTimeout);
    /**
     * The names are spelled "Spcial" throughout, in setSpcialCode, isHaveSpcialCode and
     * getSpcialCode, and the native bindings match on these exact names.
     */
    public native int  setSpcialCode(String specialCode);
    public native boolean  isHaveSpcialCode();
    public native byte []  getSpcialCode();
    /**
     * The special code and both pay configurations each come as a boolean presence check paired
     * with a byte[] getter. Callers can test with the check before fetching the bytes.
     */
    public native boolean  isExistPayConfInfo();
    public native byte []  getPayConfInfo(); 
    public native boolean  isExistMchPayConfInfo();
    public native byte []  getMchPayConfInfo(); 
    public native int	setReconnectionNum(int num);
    public native int	setNoBlockModeConnectTimeout(int num);

    /**
     * Its name matches PROTOCOL_TYPE_PING (0x003D) in KernelEvent.
     */
    public native int  ping(byte[] data);//ping

    public native int  setDeviceInfo(byte[] data);
    public native int  getRequestToken(byte[] data);
    //海外游客登录
    public native int  abroadVisitorLogin();

    //账号密码/手机号/ID号登陆
    public native int  login(byte type,byte[] data);
    //手机号
    public native int  openMobileLogin(byte[] data);//openMobileLogin
  //手机号
    public native int  queryMobileBindInfo(byte[] data);//查询手机绑定信息

    public native int  bindMobile(byte[] data);//绑定手机号码
    public native int  setRealIDInfo(byte[] data);
    public native int  getRealIDInfo(byte[] data);
    public native int getAccountState();
    public native int  getAdviseNickname(byte[] data);//获取推荐昵称
    public native int  authRealIDInfo(byte[] data);//认证实名信息
    public native int  checkName(byte[] data);//检测用户名(手机号)是否可用
    public native int  modifyFigureID(byte[] data);//修改头像

    /**
     * These calls return raw byte[] rather than String, so the caller chooses how to decode them.
     */
    public native byte[]   getCurrentUserLoginInfo();//获取最新登录用户ID昵称信息
    public native byte []  getRecentUserLoginInfoList(int inNum);//获取最近登录用户列表
    /**
     * A recent user can be removed by user name (String) or by numeric id (int).
     * loginWithRecentUserID takes the same int id as removeUserFromRecentListByUid.
     */
    public native int      removeUserFromRecentList(String userName);//根据用户名从最近登录用户列表中移除指定用户
    public native int      removeUserFromRecentListByUid(int userID);//根据用户id从最近登录用户列表中移除用户
    public native int      loginWithRecentUserID(int userID);//使用最近登录用户登录
    
    public native int register(byte[] data);//注册
    public native int upgradeRegister(byte[] data);//升级注册

    public native int autoLogin();//自动登录
    public native int abroadAutoLogin();//海外自动登录
    /**
     * Returns bytes, not a String, like the other info getters; decode them before using the
     * result as a URL.
     */
    public native byte[] buildHeadImgUrl(int inPicFormat);//构造头像URL
    
    public native int  getSMSCheckCode(byte[] data);//获取短信验证码
    public native int  modifyPassword(byte[] data);//修改密码
    public native int  resetPassword(byte[] data);//重置密码
    public native int  queryBindMobile(byte[] data);
    
    //modifyNickName
    public native int  queryNicknameModifyCondition();
    public native int  modifyNickname(byte[] data);
    
    public native int  checkIfNeedRealID(byte[] data);
    //获取票据
    public native int  getTicket();
    public native int  logout();
    
    public native int  unRegBindPartner(byte[] data);
    public native int  allPartnerUserLogin(byte[] data);
    public native int  checkRealIDCondition(byte[] data);
    public native int  getDigitalSign(byte[] data);
    public native int  queryRealIDFlag(byte[] data);

    public native int  importOldData(byte[] data);
    public native int activateDevice(byte[] data);
    /**
     * Its name matches PROTOCOL_TYPE_COMMON_REQUEST (0x0035). queryEventByTag and modifyEventByTag
     * match 0x0034 and 0x0033.
     */
    public native int commonRequest(byte[] data);	//通用协议
    public native int queryEventByTag(byte[] data);	//按照tag获取上报的event
    public native int modifyEventByTag(byte[] data);	//按照tag上报event
    public native int uploadExcpInfo(byte[] data);	//上报异常信息

    //获取SDK配置更新
    public native int getSDKConfigUpdate(byte[] data);
    public native int verifyCurrentSafeMobile(byte[] data); //验证当前手机号
    public native int changeSafeMobile(byte[] data);	//修改验证手机
    
    /**
     * Like login, the account type is a byte, so the LOGIN_TYPE_* int constants need a cast when
     * passed here or to bindThirdAccount.
     */
    public native int loginByThirdAccount(byte accountType,byte[] data);//使用第三方登陆
    public native int bindThirdAccount(byte accountType,byte[] data);//绑定第三方
    
    //ABROAD
    public native int getAOSToken(byte[] data);
    public native int getOidAccToken(byte[] data);
    public native int realnameBindLogin(byte[] data);
    public native int realnameBindLoginConfirm(byte[] data);//实名认证确认
    /**
     * Login types are numbered apart from KernelEvent protocol codes and must not be mixed with
     * them. For example, LOGIN_TYPE_EmailCode is 11, while PROTOCOL_TYPE_EmailCodeLOGIN is 0x0011,
     * which is 17.
     */
    public native int loginNameUserConfirm(byte loginType,byte[] data);//检测用户名是否可登录
    
    /**
     * These payment calls share names with the KernelEvent codes in 0x00CE–0x00D8, for example
     * payNotify with PROTOCOL_TYPE_PAY_NOTIFY (0x00D5).
     */
    public native int payNotify(byte[] data);
    public native int queryPayOrderInfo(byte[] data);
    public native int queryPayConfInfo(byte[] data);
    public native int queryMchPayConfInfo(byte[] data);
    public native int queryMGWInfo(byte[] data);
    public native int payCommonRequest(byte[] data);
    
    public native int excPayOrderForRealGoods(byte[] data);
    public native int excPayOrderForVirtualGoods(byte[] data);
    public native int virtualPay(byte[] data);
    public native int goldPay(byte[] data);

    /**
     * Their names match PROTOCOL_TYPE_REG_MSG_RECV (0x00FB) and PROTOCOL_TYPE_SEND_MSG_RECEIPT
     * (0x00FC).
     */
    public native int regMsgRecv(byte[] data);//上报未读消息
    public native int sendMsgReceipt(byte[] data);//上报消息回执

    /*
     * 创建临时聊天室
     */
    public native int createTempChatRoom(byte[] inData);
    /*
     * 加入聊天室
     */
    public native int joinChatRoom(byte[] inData);
    /*
     * 退出聊天室
     */
    public native int exitChatRoom(byte[] inData);
    /*
     * 获取聊天室属性
     */
    public native int getChatRoomProperty(byte[] inData);
    /*
     * 发送聊天消息
     */
    public native int sendChatMsg(byte[] inData);
    
    /*
     * 发送自定义推送消息
     */
    public native int sendChatCustomMsg(byte[] inData);
    /*
     * 获取消息
     */
    public native byte[] getChatMsg(int inUserId, int inMsgType);
    /*
     * 已经处理完消息
     */
    public native int notifySDKMsgReaded(int inSeqId);
    /*
     * 查询聊天消息
     */
    public native byte[] queryMsg(int inSeqId);
    /*
     * 删除消息
     */
    public native int deleteMsg(byte[] inData);
    
    //查询冷静期状态
    public native int queryAccountCalmState(byte[] data);
}
