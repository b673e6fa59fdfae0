/*
 * Numeric pay-type identifiers for each distribution channel, pay-mode values for WeChat and
 * Alipay, and two string keys. The pay types share one number space without collisions: merged-SDK
 * channels use 3, 4, 7, 12, 15 and 20, self-developed offline channels use the other values up to
 * 16, and online channels start at 100.
 */
package cn.jj.unioncore.def;

/**
 * 渠道适配层自定义的常量
 *
 *
 */
public class TKChannelConst {
	// 联运sdk维护的渠道类型
	public static final int TK_MERGED_PAY_TYPE_HUAWEI = 3;// 联运sdk维护的渠道类型
	public static final int TK_MERGED_PAY_TYPE_XIAOMI = 4;// 联运sdk维护的渠道类型
	public static final int TK_MERGED_PAY_TYPE_YYB = 7;// 联运sdk维护的渠道类型
	public static final int TK_MERGED_PAY_TYPE_YYB_GDT = 20;// 联运sdk维护的渠道类型
	public static final int TK_MERGED_PAY_TYPE_SAMSUNG = 12;// 联运sdk维护的渠道类型
	public static final int TK_MERGED_PAY_TYPE_360 = 15;// 联运sdk维护的渠道类型
	// 自研渠道sdk维护的支付类型，线下、线上
	public static final int TK_OFFLINE_PAY_TYPE_OPPO = 1;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_VIVO = 2;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_JINLI = 6;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_PAPAGAME = 5;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_MEIZU = 8;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_ALI = 9;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_BAIDU = 10;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_LENOVO = 11;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_SOGOU = 13;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_4399 = 14;// 自研
	public static final int TK_OFFLINE_PAY_TYPE_NUBIA = 16;// 自研
	//线上新增
	public static final int TK_ONLINE_PAY_TYPE_JJWORLD = 100;// // 线上支付类型
	/**
	 * Where a vendor appears in both lists, its online type is the offline value plus 100: OPPO 1
	 * becomes 101, MEIZU 8 becomes 108, and NUBIA 16 becomes 116.
	 */
	public static final int TK_ONLINE_PAY_TYPE_OPPO = 101;// // 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_VIVO = 102;// // 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_JINLI = 106;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_PAPAGAME = 105;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_MEIZU = 108;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_ALI = 109;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_BAIDU = 110;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_LENOVO = 111;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_SOGOU = 113;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_4399 = 114;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_NUBIA = 116;// 线上支付类型
	/**
	 * From 121 upward the online values have no offline counterpart, so the plus-100 rule no
	 * longer applies.
	 */
	public static final int TK_ONLINE_PAY_TYPE_MUMU = 121;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_HULUXIA = 122;
	public static final int TK_ONLINE_PAY_TYPE_BAIDUHD = 123;// 线上支付类型
	public static final int TK_ONLINE_PAY_TYPE_SMARTISAN = 124;
	public static final int TK_ONLINE_PAY_TYPE_ZHUOYI = 125;
	public static final int TK_ONLINE_PAY_TYPE_LUDASHI = 126;// liudashi
	public static final int TK_ONLINE_PAY_TYPE_YINLIAN = 127;// 银联
	public static final int TK_ONLINE_PAY_TYPE_GAMEDOG = 128;//gamedog
	public static final int TK_ONLINE_PAY_TYPE_BILIBILI = 129;//bilibili
	public static final int TK_ONLINE_PAY_TYPE_VIVO_AD = 130;//vivo广告充值
	/**
	 * Despite the MERGED prefix, this sits at 131 in the online range and is distinct from
	 * TK_MERGED_PAY_TYPE_XIAOMI (4).
	 */
	public static final int TK_MERGED_PAY_TYPE_XIAOMI_MJB = 131;//xiaomi的米金币充值
	public static final int TK_MERGED_PAY_TYPE_ZIYUN = 132;//自运营渠道
	public static final int TK_MERGED_PAY_TYPE_DOUYU = 133;//斗鱼渠道
	public static final int TK_ONLINE_PAY_TYPE_233 = 135;//233渠道
	public static final int TK_ONLINE_PAY_TYPE_DOUYUZB = 136;//douyuzb渠道
	/**
	 * From here the values are declared out of numeric order (138, 142, 149, 147, 150). The values
	 * 134, 137, 139–141, 143–146 and 148 are unused.
	 */
	public static final int TK_ONLINE_PAY_TYPE_TOUTIAO = 138;//头条渠道
	public static final int TK_ONLINE_PAY_TYPE_DOUYINZB = 142;//抖音渠道
	public static final int TK_ONLINE_PAY_TYPE_KUAISHOU=149;//快手渠道
	public static final int TK_ONLINE_PAY_TYPE_HEISHA = 147;//黑吧渠道
	public static final int TK_ONLINE_PAY_TYPE_OPPO_AD = 150;//opoo广告充值

	// 支付方式
	public static final int TK_PAY_MODE_DEFAULT = 0;//默认方式
	/**
	 * Pay modes are a separate axis from pay types: 0 leaves the choice to the default flow, while
	 * 1 and 2 each select a specific wallet.
	 */
	public static final int TK_PAY_MODE_WX = 1;	//微信
	public static final int TK_PAY_MODE_ALIPAY = 2;//支付宝

	public static final String CHANNEL_COST_GAMECOIN_REPEAT_STATUS = "cost_gamecoin_repeat_status";

	public static final String ORIGIN_PACKAGENAME = "origin_pkgname";
}
