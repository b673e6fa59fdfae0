/*
 * Singleton that configures and drives a JJCoreManager for the game. init and setExtendConfig push
 * startup options to the core, the other public methods forward to it, and the constructor
 * registers router callbacks for connection events, device-info upload and device activation.
 * Connection events are passed on to the ITKAPICallback given to setTKAPICallback. After a
 * device-info upload, the server configuration is kept for getServerConfig and, unless a
 * preference records an earlier successful activation, an activation request is scheduled on a
 * Timer; for sdkType 2, the timer and setExtendConfig share overSeaDeviceActivateTimerStatus so
 * that whichever runs second sends nothing.
 */
package cn.jj.configure;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomcore.utils.AppConfigManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;
import cn.jj.sdkcomtools.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigMgrImpl {
	private static final String TAG = "ConfigMgrImpl";
	/**
	 * Preference file and key for the persisted "device activated" flag, which activateDeviceCB
	 * writes and uploadDeviceInfoCB reads.
	 */
	private static final String SP_Config_File	= "cn.jj.jjgamesdk.config";
	private static final String SP_Config_IsActivate = "com.config.activate";
	
	private Context context	= null;
	private JJCoreManager jjCoreMgr = null;
	private static ConfigMgrImpl instance = null;
	private ITKAPICallback tkapiCB = null;
	
	/**
	 * 1 by default; setExtendConfig can change it, and a value of 2 selects the timer-coordinated
	 * activation path.
	 */
	private int sdkType = 1;
	private int overSeaDeviceActivateTimerStatus = 0;	// 0: 初始状态；1: 启动计时器；2: 发送激活。
	private String overSeaDeviceActivateExtendInfo = "";
	private String serverConfig = "";		// 拉取的服务器配置信息
	private boolean needCheckPromoteID = true;
	/**
	 * Sent as init_sdkVersion unless setExtendConfig supplies a non-empty SDKVersion first.
	 */
	private String sdkVersion = "5.1.7";
	
	private ConfigMgrImpl(Context context) {
		this.context = context;
		jjCoreMgr = JJCoreManager.getInstance(context);
		
		/**
		 * 注册JJ相关回调
		 */
		JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_OnConnectSuccess, connectSuccessCB, false);
		JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_OnConnectFailed, connectFailedCB, false);
		JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_OnDisconnect, disconnectCB, false);
		JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_UploadDeviceInfo, uploadDeviceInfoCB, false);
		JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_ActivateDevice, activateDeviceCB, false);
	}

	/**
	 * The first non-null context creates the instance; later calls return that instance and ignore
	 * their argument, and when there is no instance a null context yields null. uninit clears the
	 * instance, so the next call builds a new one and registers the callbacks again.
	 */
	public static ConfigMgrImpl getInstance(Context context) {
		if (null != instance) {
			return instance;
		} else {
			if (null == context) {
				return null;
			}
			
			instance = new ConfigMgrImpl(context);
			return instance;
		}
	}

	/**
	 * Returns 5 for a negative productId without contacting the core. Otherwise it returns the
	 * core's init result, and only a result of 0 clears the WebView cookies.
	 */
	public int init(int productId) {
		int ret = 5;
		if (0 > productId) {
			return ret;
		}

		/**
		 *	初始化时，传递下必要的参数。
		 */
		JSONObject infoJson = new JSONObject();
		try {
			infoJson.put("init_appID", productId);
			infoJson.put("init_sdkVersion", sdkVersion);
			// The key is sent only to turn the check off, so it is absent by default. sdkVersion
			// and this flag are read here, so setExtendConfig must run before init to affect them.
			if (!needCheckPromoteID) {
				infoJson.put("init_paramCheck", needCheckPromoteID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LogUtils.logI(TAG, infoJson.toString());
		ret = jjCoreMgr.init(infoJson);
		if (0 == ret) {
			/**
			 *	删除所有cookies
			 */
			removeAllCookies();
		}
		return ret;
	}
	
	/**
	 * Each recognised key is applied only when it is present, so a call changes just the options
	 * it names. Text that is not a JSON object is logged and applies nothing.
	 */
	public void setExtendConfig(String extendConfig) {
		if (StringUtils.isEmptyString(extendConfig)) {
			return;
		}

		try {
			JSONObject rootJson = new JSONObject(extendConfig);

			// 赋值游戏的sdk版本号
			if (rootJson.has("SDKVersion")) {
				String tempStr = rootJson.optString("SDKVersion");
				if (!StringUtils.isEmptyString(tempStr)) {
					sdkVersion = tempStr;			// 赋值游戏的sdk版本号
				}
			}

			// 设置游戏是否需要校验推广包传递的参数
			if (rootJson.has("InitParamCheck")) {
				needCheckPromoteID = rootJson.optBoolean("InitParamCheck", needCheckPromoteID);
			}

			// 设置不需要获取MSA相关信息
			if (rootJson.has("MSAInfo")) {
				boolean isNeedMSAInfo = rootJson.optBoolean("MSAInfo", true);
				if (!isNeedMSAInfo) {
					jjCoreMgr.disableOAID();
				}
			}

			// 设置OAID
			if (rootJson.has("OAID")) {
				String oaid = rootJson.optString("OAID", "");
				if (!StringUtils.isEmptyString(oaid)) {
					jjCoreMgr.setExtendConfig(JSONUtils.createJSONString("OAID", oaid));
				}
			}

			// 关闭返回码转换
			if (rootJson.has("DisCvtRespCode")) {
				boolean isDisCvtRespCode = rootJson.optBoolean("DisCvtRespCode", false);
				if (isDisCvtRespCode) {
					jjCoreMgr.setExtendConfig(JSONUtils.createJSONString("DisCvtRespCode", "true"));
				}
			}

			// 关闭内部统计
			if (rootJson.has("JJAnalytics")) {
				boolean isEnable = rootJson.optBoolean("JJAnalytics", true);
				if (!isEnable) {
					jjCoreMgr.disableJJAnalyticsAction();
				}
			}
			
			// 获取SDK类型，2:海外
			if(rootJson.has("SDKType")){
				// A value of 1 is ignored, so once sdkType has been changed, a later call cannot
				// set it back to 1.
				int type = rootJson.optInt("SDKType", 1);
				if(1 != type){
					sdkType = type;
				}
			}
			
			// 获取激活时使用的设备激活扩展信息
			if(rootJson.has("DeviceActivateExtend")){
				// Read only when sdkType is already 2, so SDKType must come in the same JSON or in
				// an earlier call. When the status is 1 (timer pending), the activation is sent at
				// once.
				String extendInfo = rootJson.optString("DeviceActivateExtend");
				if(2 == sdkType){
					overSeaDeviceActivateExtendInfo = extendInfo;
					//	若计时器已启动，直接发送激活
					overSeaDeviceActivateBySetConfig();
				}
			}
			
			// 获取游戏定制自己的字体
			if(rootJson.has("AppFontFile")){
				String appFontFile = rootJson.optString("AppFontFile");
				AppConfigManager.setmGameCustomFontFile(appFontFile);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.logE(TAG, "setExtendConfig jsonConfig is not JsonObject");
		}
	}
	
	/**
	 * For null it returns 5 and keeps the old callback. The callback must be set before connection
	 * events arrive, because the connection callbacks call tkapiCB without a null check.
	 */
	public int setTKAPICallback(ITKAPICallback callbackImpl) {
		int ret = 5;
		if (null == callbackImpl) {
			return ret;
		}
		
		tkapiCB = callbackImpl;
		JJRouterManager.setGlobalCallback(callbackImpl);
		
		return 0;
	}

	public void uninit() {
		jjCoreMgr.uninit();
		instance = null;
	}

	public void close() {
		jjCoreMgr.close();
	}

	public String getADPackChannel() {
		return jjCoreMgr.getADPachageChannel();
	}

	public String getServerConfig() {
		return serverConfig;
	}

	public boolean isOpen() {
		return jjCoreMgr.isOpen();
	}

	public int open() {
		return jjCoreMgr.open();
	}

	public void openTestMode(int type) {
		jjCoreMgr.openTestMode(type);
	}

	public void setApplicationAfterInit(Application application) {
		jjCoreMgr.initAppLifeCycleListen(application);
	}

	public void setSasAddr(String ip, short port) {
		jjCoreMgr.setSasAddrForDeveloper(ip, port);
	}

	public int setSvrAddrinfo(String ip, short port) {
		return jjCoreMgr.setSvrAddrinfo(ip, port);
	}
	
	/**
	 * 激活回调，成功后记录已激活
	 */
	private IGeneralCallback activateDeviceCB = new IGeneralCallback() {

		@Override
		public void onMsgResp(int code, String params) {
			// Only code 0 persists the flag. Until then, every device-info upload schedules
			// another activation.
			if (code == 0) {
				//success
				SharedPrefUtils.saveBooleanData(context, SP_Config_File, SP_Config_IsActivate, true);
			}
			
		}
		
	};
	
	/**
	 * 连接成功回调
	 */
	private IGeneralCallback connectSuccessCB = new IGeneralCallback() {
		
		@Override
		public void onMsgResp(int code, String params) {
			uploadCachedGameInfo();
			tkapiCB.onConnectSuccess();
		}
	};
	
	/**
	 * 连接失败
	 */
	private IGeneralCallback connectFailedCB = new IGeneralCallback() {
		
		@Override
		public void onMsgResp(int code, String params) {
			tkapiCB.onConnectFailed();
		}
	};
	
	/**
	 * 断开连接
	 */
	private IGeneralCallback disconnectCB = new IGeneralCallback() {
		
		@Override
		public void onMsgResp(int code, String params) {
			tkapiCB.onDisconnect();
		}
	};
	
	/**
	 * 上传设备信息回调，未激活时发送激活
	 */
	private IGeneralCallback uploadDeviceInfoCB = new IGeneralCallback() {
		
		@Override
		public void onMsgResp(int code, String params) {
			parseServerConfig(params);
			boolean isActivate = SharedPrefUtils.getBooleanData(context, SP_Config_File, SP_Config_IsActivate, false);
			if (!isActivate) {
				if(2 == sdkType){
					//	海外渠道使用timerTask方式激活，防止setConfig调用延时的情况。
					overSeaDeviceActivateTimerStatus = 1;
					// Overseas delay: 60000 ms while no extend info is known, during which a
					// DeviceActivateExtend setting sends the activation at once; 100 ms when the
					// extend info is already set.
					int time = 60 * 1000;
					if(!StringUtils.isEmptyString(overSeaDeviceActivateExtendInfo)){
						time = 100;
					}
					final Timer activateTimer = new Timer();
					TimerTask activateTask = new TimerTask() {
						@Override
						public void run() {
							overSeaDeviceActivateByTimer();
							// Each Timer cancels itself after its single run, so its thread ends.
							activateTimer.cancel();
						}
					};
					activateTimer.schedule(activateTask, time);
				}else{
					// Non-overseas path: activation with empty extend info after 20 * 100 = 2000
					// ms.
					final Timer sendTimer = new Timer();
					sendTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							jjCoreMgr.sendDeviceActivateInfo("");
							sendTimer.cancel();
						}
					}, 20 * 100);
				}
			}
		}
	};
	
	/**
	 * Trace: the upload sets status 1 and a 60 s timer; a DeviceActivateExtend setting at 10 s
	 * sends the activation and sets status 2; the timer at 60 s sees 2 and returns. Both methods
	 * lock this instance, so the check and the update cannot interleave.
	 */
	private synchronized void overSeaDeviceActivateByTimer(){
		if(2 == overSeaDeviceActivateTimerStatus){	//已经激活，则无需再激活
			return;
		}
		overSeaDeviceActivateTimerStatus = 2;
		jjCoreMgr.sendDeviceActivateInfo(overSeaDeviceActivateExtendInfo);
	}
	
	/**
	 * Does nothing at status 0 (no upload response yet) or at status 2 (already sent). At status
	 * 0, the later upload response schedules the 100 ms timer instead.
	 */
	private synchronized void overSeaDeviceActivateBySetConfig(){
		if(1 == overSeaDeviceActivateTimerStatus){
			overSeaDeviceActivateTimerStatus = 2;
			jjCoreMgr.sendDeviceActivateInfo(overSeaDeviceActivateExtendInfo);
		}
	}
	
	/**
	 * Empty params, or params that are not a JSON object, leave the previous serverConfig in
	 * place.
	 */
	private void parseServerConfig(String params){
		if (StringUtils.isEmptyString(params)) {
			return;
		}

		try {
			// 仅保存合法的JSON
			new JSONObject(params);
			serverConfig = params;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//	删除所有cookies
	private void removeAllCookies() {
		// createInstance must run before CookieSyncManager.getInstance, which otherwise throws.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 上传缓冲的游戏信息
	 */
	private void uploadCachedGameInfo() {
		// A handler for the set-game-info response is registered only when the core reports 0, and
		// that handler ignores the result.
		int ret = jjCoreMgr.setGameInfoWithCache();
		if (0 == ret) {
			JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_SetGameInfo, new IGeneralCallback() {
				@Override
				public void onMsgResp(int code, String params) {
				}
			}, true);
		}
	}
}
