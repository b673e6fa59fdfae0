/*
 * Connects the JJ channel layer to the Sogou single-game SDK. initInApplication keeps the
 * application context, reads appName, appKey and the debug flag, and builds the SDK instance. The
 * other methods reach it through the no-argument getInstance(). onCreate creates the floating menu
 * that onResume shows and onPause hides, so it has to run before either of them. Payment first
 * creates a JJ order, then passes the parsed PayInfo values to a PayParam. exit waits for the SDK
 * exit flow, and login does nothing.
 */
package cn.jj.channel.separate.offline;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jj.channel.separate.TKChannelAbstract;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.utils.ParamHelper;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.unioncore.def.TKAPIConst;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.utils.ParseUtils;

import com.sogou.singlegame.sdk.SogouGamePlatform;
import com.sogou.singlegame.sdk.bean.PayParam;
import com.sogou.singlegame.sdk.listener.InitCallbackListener;
import com.sogou.singlegame.sdk.listener.OnExitListener;
import com.sogou.singlegame.sdk.listener.PayCallbackListener;
import com.sogou.singlegame.sdk.view.FloatMenu;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TKOfflineChannelSoGou extends TKChannelAbstract {
	private static final String TAG = "TKOfflineChannelSoGou";
	/**
	 * The application context passed to the SDK builder. It stays null until initInApplication
	 * runs.
	 */
	private Context context;
	/**
	 * Null until onCreate creates it. onResume and onPause call it without a check.
	 */
	private FloatMenu sogouMenu;
	
    /**
     * Read from the "debug" init param. It controls both the SDK develop mode and the openLogInfo
     * call in onCreate.
     */
    boolean isDebug;

	public TKOfflineChannelSoGou() {
		super();
		this.context = null;
		this.sogouMenu = null;
		this.isDebug = false;
	}

	@Override
	public boolean isSupport(TKChannelSupportTypeEnum supportType) {
		// no optional feature, logout included, is supported by this channel
		switch (supportType) {			
			case SUPPORT_LOGOUT:
				return false;
		}
		return false;
	}
	@Override
	public void initInApplication(final Application app, String params){
		super.initInApplication(app, params);
		this.context = app;
		String appName = "";
		String appKey = "";
		try {
			JSONObject jsonObj = new JSONObject(params);
			// optString and optBoolean supply defaults instead of throwing, so only malformed JSON
			// reaches the catch. Missing values are caught by the emptiness check below.
			appName = jsonObj.optString("appName","");
			appKey = jsonObj.optString("appKey","");
			isDebug = jsonObj.optBoolean("debug", false);
			}
			catch (JSONException e) {
				e.printStackTrace();
				JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit, 1, "");
				return;
			}
			// A missing name or key is reported as 1, and the SDK is not built.
			if(StringUtils.isEmptyString(appName) || StringUtils.isEmptyString(appKey))
			{
				JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit, 1, "");
				return;
			}
			SogouGamePlatform.getInstance(new SogouGamePlatform.Builder()
					.appKey(appKey)
					.appName(appName)
					.attachContext(context)
					// 是否开发者模式开启, 此参数为true时会打印所有log信息，发布时建议设置为false
					.developMode(isDebug)
					// 初始化callback监听
					.initListener(new InitCallbackListener(){
						@Override
						public void initSuccess() {
							// 初始化成功
						}

						@Override
						public void initFail(int code, String info) {
							LogUtils.logE(TAG, "Init Sogou SDK failed, code:" + code + ", info:" + info);
						}})
					.build());

			// Success is reported right after build() returns. It does not wait for initSuccess,
			// and initFail only writes a log.
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit, 0, "init success");//初始化回调
	}

	@Override
	public void doPay(final Activity activity, final String orderParam) {
		LogUtils.logE(TAG, "orderParam:" + orderParam);
		if (!ParamHelper.checkDoPayParam(orderParam, new Ref<>(), 1)) {
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_RESULT_PARAM_ERROR, "param error");
			return;
		}
		// A nonzero code is mapped by parseCommonErrorCode and reported at once, with no callback
		// registered.
		int code = jjCoreMgr.payOrderForVirtualGoods(orderParam, 6);
		if(code == 0){
			JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_PayOrder, new IGeneralCallback() {
				@Override
				public void onMsgResp(int what, String param) {
					if(what == 0){
						// For what 0, the PayInfo query string is split into a map, e.g.
						// "Amount=600&Rate=10" gives {Amount=600, Rate=10}.
						String payInfo = JSONUtils.getString(param, "PayInfo", "");
						Map<String, String> params = SimpleCmdUtils.parseParams(payInfo, "&", "=");
						doPay(activity, params);
					}else{
						JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_JJ_ORDER_FAILED, param);
					}
				}
			}, true);
			
		}else{
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, ParseUtils.parseCommonErrorCode(code), "");
		}
	}
	/**
	 * Amount must be an integer string ("600" gives 600) and Rate a float string ("10" gives
	 * 10.0f). A value such as "6.00" for Amount makes Integer.valueOf throw.
	 */
	protected void doPay(final Activity activity, Map<String, String> params)
	{
		String Currency = params.get("Currency");    //币种类型
		String strRate = params.get("Rate");        //购买与买入金额之间比率，由平台返回
		String ProductName = params.get("ProductName");    //购买商品名称
		String strAmount = params.get("Amount");        //购买金额
		String AppData = params.get("AppData");    //自定义购买信息
		
		int dAmount = Integer.valueOf(strAmount);
		float fRate = Float.valueOf(strRate);
		LogUtils.logE(TAG, "doPay Currency:" + Currency + ", fRate:" + fRate + ", ProductName:" + ProductName + ", dAmount:" + dAmount + ",AppData:" + AppData);
		PayParam payParam = new PayParam.Builder()
		.setAmount(dAmount)    //购买金额
		.setAppData(AppData)    //自定义购买信息
		.setCurrency(Currency)    //币种类型
		.setProductName(ProductName)    //购买商品名称
		.setRate(fRate)        //购买与买入金额之间比率，由平台返回
		.build();
		// Failure reports 1 with an empty message, and success reports 0 with the SDK message. The
		// orderId and amount values are not forwarded.
		SogouGamePlatform.getInstance().pay(activity, payParam, new PayCallbackListener(){
			@Override
			public void payFail(int code, String info, String orderId) {
				JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, 1, "");
			}

			@Override
			public void paySuccess(int code, String msg, String orderId, int amount) {
				JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, 0, "支付成功:" + msg);
			}});
	}

	@Override
	public void onResume(Activity activity) {
	    sogouMenu.show();
	}

	@Override
	public void onPause(Activity activity) {
	    sogouMenu.hide();
	}
	
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		// SDK log output is switched on only when the init params set debug to true.
		if(isDebug)
    	{
    		SogouGamePlatform.getInstance().openLogInfo();//打印LOG
    	}
    	sogouMenu = SogouGamePlatform.getInstance().createFloatMenu(activity, false);
    }

	@Override
	public void channelLogin(Activity activity, int loginType) {
	}

	@Override
	public void exit(Activity activity) {
		   // Only onCompleted sends a message, reporting 0 on the ExitGame callback type. No other
		   // exit outcome is handled here.
		   SogouGamePlatform.getInstance().exit(new OnExitListener(activity) {
	            public void onCompleted() {
	                // 游戏退出
	            	JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ExitGame, 0, "");
	            }
	        });
	}

}
