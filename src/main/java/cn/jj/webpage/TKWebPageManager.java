package cn.jj.webpage;

import android.content.Context;

import cn.jj.webpage.impl.TKWebPageManagerImpl;

/**
 * JJGameSDK 第三方App第一个调用的内核类，第三方App所调用到的SDK对外接口承载类，负责把App的部分请求通过DEF的自定义的各种JS协议调用传递到内核去处理返回处理结果。
 */
public class TKWebPageManager {
	private static TKWebPageManager instance = null;
	private TKWebPageManagerImpl impl = null;

	/**
	 * 这个类是单例，这里是获取实例的方法
	 *
	 * @param context Android的上下文
	 * @return 本类实例
	 */
	public static TKWebPageManager getInstance(Context context) {
		if (instance == null) {
			instance = new TKWebPageManager(context);
		}
		return instance;
	}

	private TKWebPageManager(Context context) {
		impl = TKWebPageManagerImpl.getInstance(context);
	}

	/**
	 * 反初始化，释放资源
	 */
	public void uninit() {
		if (impl != null) {
			impl.uninit();
		}
		instance = null;
	}

	/**
	 * 获取对应课程/商品信息
	 *
	 * @return 接口调用返回值
	 */
	public int getAppCommodityInfo() {
		return impl.getAppCommodityInfo();
	}

	/**
	 * 获取坐标所在地区的信息
	 *
	 * @param isLawfulCoordinate 坐标是否合法
	 * @param longitude          经度
	 * @param latitude           纬度
	 * @return 接口调用返回值
	 */
	public int getAreaInfo(boolean isLawfulCoordinate, String longitude, String latitude) {
		return impl.getAreaInfo(isLawfulCoordinate, longitude, latitude);
	}

	/**
	 * 获取协同的坐标系
	 *
	 * @return 接口调用返回值
	 */
	public int getCoordinate(boolean isTipUser, long timeout) {
		return impl.getCoordinate(isTipUser, timeout);
	}

	/**
	 * 获取对应的权限的开关信息，如麦克风/摄像头权限等
	 *
	 * @return 接口调用返回值
	 */
	public int getPermissionStatus(int permissionType) {
		return impl.getPermissionStatus(permissionType);
	}

	/**
	 * 获取用户可以购买的商品列表
	 *
	 * @return 接口调用返回值
	 */
	public int getUserCommodityLimit() {
		return impl.getUserCommodityLimit();
	}

	/**
	 * 获取用户Cookies
	 *
	 * @return 接口调用返回值
	 */
	public int getUserCookiesForWebPage() {
		return impl.getUserCookiesForWebPage();
	}

	/**
	 * 打开小程序
	 *
	 * @param sourceType   来源类型
	 * @param programId    小程序ID
	 * @param programParam 小程序参数
	 * @return 接口调用返回值
	 */
	public int launchMiniProgram(int sourceType, String programId, String programParam) {
		return impl.launchMiniProgram(sourceType, programId, programParam);
	}

	/**
	 * 打开论坛地址
	 *
	 * @return 接口调用返回值
	 */
	public int openBBSPage(String url) {
		return impl.openBBSPage(url);
	}

	/**
	 * 打开注销账号页
	 *
	 * @return 接口调用返回值
	 */
	public int openChannelJJCloseAccountPage() {
		return impl.openChannelJJCloseAccountPage();
	}

	/**
	 * 打开JJ注销账号页
	 *
	 * @return 接口调用返回值
	 */
	public int openJJCloseAccountPage() {
		return impl.openJJCloseAccountPage();
	}

	/**
	 * 打开在线客服主页
	 *
	 * @return 接口调用返回值
	 */
	public int openOnlineCustomerServicePage(String param) {
		return impl.openOnlineCustomerServicePage(param);
	}

	/**
	 * 打开个人信息收集清单
	 *
	 * @return 接口调用返回值
	 */
	public int openPrivacyListPage() {
		return impl.openPrivacyListPage();
	}

	/**
	 * 打开调查问卷调研页
	 *
	 * @return 接口调用返回值
	 */
	public int openQuestionnairePage(String url) {
		return impl.openQuestionnairePage(url);
	}

	/**
	 * 打开奖励页面
	 *
	 * @return 接口调用返回值
	 */
	public int openRewardPage(String param) {
		return impl.openRewardPage(param);
	}

	/**
	 * 打开稿件提交页
	 *
	 * @param gameName   游戏名
	 * @param serverName 服务器名
	 * @param nickName   角色昵称
	 * @return 接口调用返回值
	 */
	public int openSubmissionPage(String gameName, String serverName, String nickName) {
		return impl.openSubmissionPage(gameName, serverName, nickName);
	}

	/**
	 * 查询通知内容
	 *
	 * @return 接口调用返回值
	 */
	public int queryNoticeContent() {
		return impl.queryNoticeContent();
	}

	/**
	 * 撤销注销账号申请
	 *
	 * @return 接口调用返回值
	 */
	public int revokeCloseAccountRequest() {
		return impl.revokeCloseAccountRequest();
	}

	/**
	 * 保存对应的图片到系统的相册中
	 *
	 * @return 接口调用返回值
	 */
	public int saveImageToAlbum(String url) {
		return impl.saveImageToAlbum(url);
	}

}
