package cn.jj.configure;

import android.app.Application;
import android.content.Context;

/**
 * Public facade; every call forwards to the ConfigMgrImpl captured when this instance was built.
 */
public class TKConfigureManager {
	private ConfigMgrImpl confImpl = null;
	private static TKConfigureManager instance = null;
	
	/**
	 * The first call needs a non-null context unless ConfigMgrImpl already exists. Otherwise
	 * confImpl stays null for this instance's lifetime.
	 */
	public static TKConfigureManager getInstance(Context context) {
		if (null == instance) {
			 instance = new TKConfigureManager(context);
		}
		return instance;
	}

	private TKConfigureManager(Context context) {
		confImpl = ConfigMgrImpl.getInstance(context);
	}

	/**
	 * <p>Title: close</p>
	 * <p>Description: 关闭SDK的网络</p>
	 */
	public void close() {
		confImpl.close();
	}
	
	/**
	 * <p>Title: getADPackChannel</p>
	 * <p>Description: 获取游戏发布渠道</p>
	 */
	public String getADPackChannel() {
		return confImpl.getADPackChannel();
	}

	/**
	 * <p>Title: getServerConfig</p>
	 * <p>Description: 获取服务器下发的配置信息</p>
	 */
	public String getServerConfig() {
		return confImpl.getServerConfig();
	}

	/**
	 * <p>Title: init</p>
	 * <p>Description: 初始化SDK</p>
	 * @param productID 游戏ID
	 */
	public int init(int productID) {
		return confImpl.init(productID);

	}

	/**
	 * <p>Title: isOpen</p>
	 * <p>Description: 检测SDK是否打开</p>
	 * @return boolean true为SDK被打开，false为SDK被关闭
	 */
	public boolean isOpen() {
		return confImpl.isOpen();
	}

	/**
	 * <p>Title: open</p>
	 * <p>Description: 打开SDK的网络</p>
	 */
	public int open() {
		return confImpl.open();
	}

	public void openTestMode(int type) {
		confImpl.openTestMode(type);
	}

	/**
	 * <p>Title: setApplicationAfterInit</p>
	 * <p>Description: 设置 实现一个Application子类实例,主要用来获取系统级的Application控制信息</p>
	 */
	public void setApplicationAfterInit(Application application) {
		confImpl.setApplicationAfterInit(application);
	}

	/**
	 * <p>Title: setExtendConfig</p>
	 * <p>Description: 接入JJ平台,设置游戏高级选项接口</p>
	 * @param json json字符串
	 */
	public void setExtendConfig(String json) {
		confImpl.setExtendConfig(json);
	}

	/**
	 * <p>Title: setITKAPICallback</p>
	 * <p>Description: 设置回调</p>
	 */
	public int setITKAPICallback(ITKAPICallback callback) {
		return confImpl.setTKAPICallback(callback);
	}

	public void setSasAddr(String ip, short port) {
		confImpl.setSasAddr(ip, port);
	}

	public int setSvrAddrinfo(String ip, short port) {
		return confImpl.setSvrAddrinfo(ip, port);
	}

	/**
	 * Clears both singletons, so the next getInstance builds a fresh pair and the router handlers
	 * are registered again.
	 */
	public void uninit() {
		confImpl.uninit();
		instance = null;
	}
}
