/*
 * String constants naming the SDK version and the shared-preference files for user, test and
 * partner data. sharePrefFile is non-final and starts equal to SP_USER_DATA, so it can be
 * repointed at runtime.
 */
package cn.jj.unioncore.def;

/**
 * 定义玖玖渠道的常量
 * 
 * 
 */
public class TKChannelDef {
	public static final String SDK_VERSION = "JJOpenSDK_V1.0.1";
	
	public static final String SP_CONFIG_PARAMS = "sp_config_params"; 

	// 渠道SDK 数据存储文件
	public static  String sharePrefFile = "cn.jj.jjgamesdk.user.data";

	// 渠道SDK 数据存储文件
	public static final String SP_USER_DATA = "cn.jj.jjgamesdk.user.data";
	// 渠道SDK 测试数据存储文件
	public static final String SP_USER_TEST_DATA = "cn.jj.jjgamesdk.user.test.data";
	// 渠道合作商动态数据文件
	public static final String PARTNER_PRIVATE_DATA = "cn.jj.channel.sp";
	
}
