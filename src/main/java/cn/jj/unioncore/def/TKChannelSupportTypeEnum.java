package cn.jj.unioncore.def;

/**
 * ITKChannelSupport API接入需要的功能，如无特殊约定 默认渠道SDK已实现全部API功能；
 *
 */
public enum TKChannelSupportTypeEnum {
	/**
	 * 需要支持注销按钮支持
	 */
	SUPPORT_LOGOUT,
	/**
	 * 需要支持注销账号支持
	 */
	SUPPORT_CLOSE_ACCOUNT, 
	/**
	 * 需要支持通过api设置实名认证信息支持
	 */
	SUPPORT_SET_REALIDINFO_BY_API, 
}
