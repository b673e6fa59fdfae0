package cn.jj.unioncore.def;

/**
 * 目前支持的插件类型
 * 
 * 
 */
public enum TKPluginTypeEnum {
	/**
	 * There are no explicit values, so reordering these entries changes ordinal().
	 */
	PLUGIN_DEFAULT, //缺省插件
	PLUGIN_PRIVACY_POLICY, //隐私权政策增加接口耗时打点
	PLUGIN_ANALYSE, //数据分析

}
