/*
 * Connects the JJ channel layer to the Gionee offline game SDK and reports each result back
 * through JJRouterManager.handleMessage, using 0 for success. initInApplication reads two keys
 * from the JSON params and initializes the platform. onCreate starts the floating-window service.
 * Payment has two stages: jjCoreMgr creates a JJ order, and when the router delivers the PayOrder
 * response, the query string in its PayInfo field is parsed and passed to the private doPay. That
 * doPay builds the SDK OrderInfo. Login does nothing, and isSupport answers false for every type.
 */
package cn.jj.channel.separate.offline;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import cn.jj.channel.separate.TKChannelAbstract;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.utils.ParamHelper;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;
import cn.jj.unioncore.def.TKAPIConst;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.utils.ParseUtils;

import com.gionee.game.offlinesdk.floatwindow.AppInfo;
import com.gionee.game.offlinesdk.floatwindow.GamePlatform;
import com.gionee.game.offlinesdk.floatwindow.QuitGameCallback;
import com.gionee.game.offlinesdk.floatwindow.pay.GamePlayByTradeData;
import com.gionee.game.offlinesdk.floatwindow.pay.OrderInfo;
import com.gionee.game.offlinesdk.floatwindow.pay.PayGameCallback;

import java.util.Map;

import org.json.JSONObject;

public class TKOfflineChannelJinLi extends TKChannelAbstract {
	private static final String TAG = "TKOfflineChannelJinLi";
	@Override
	public boolean isSupport(TKChannelSupportTypeEnum supportType) {
		// no optional feature, logout included, is supported by this channel
		switch (supportType)
		{
		case SUPPORT_LOGOUT:
			return false;
		}
		return false;
	}

	@Override
	public void initInApplication(Application app, String params){
		super.initInApplication(app, params);
		// Both keys start empty, but the catch below returns before they are used, so
		// GamePlatform.init only runs once both keys have been read.
		String apiKey = "";
		String privateKey = "";
		try {
			JSONObject jsonParam = new JSONObject(params);
			// getString throws when a key is missing, and the broad catch also covers malformed
			// JSON. Either way the result is code 1 with an empty message, and the platform is not
			// initialized.
			apiKey = jsonParam.getString("API_KEY");
			privateKey = jsonParam.getString("PRIVATE_KEY");
		} catch (Exception e) {
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit, 1, "");
			return;
		}
		AppInfo appInfo = new AppInfo();
		appInfo.setApiKey(apiKey);
		appInfo.setPrivateKey(privateKey);
		GamePlatform.init(app, appInfo);
		// Success is reported only after GamePlatform.init has returned without throwing.
		JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ApplicationInit, 0, "init success");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    public void onCreate(Activity activity){
    	super.onCreate(activity);
		// The float-window permission is requested only on API 23 and above, but the service is
		// started on every version.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
    		GamePlatform.requestFloatWindowsPermission(activity);
    	}
    	GamePlatform.startFloatWindowsService(activity);
    }

	/**
	 * There is no login step for this channel, so calls do nothing and send no router message.
	 */
	@Override
	public void channelLogin(Activity activity, int loginType) {
	}

	@Override
	public void doPay(final Activity activity, final String orderParam) {
		LogUtils.logE(TAG, "orderParam:" + orderParam);
		// Invalid order params stop here, before any JJ order is requested.
		if (!ParamHelper.checkDoPayParam(orderParam, new Ref<>(), 1)) {
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_RESULT_PARAM_ERROR, "param error");
			return;
		}
		// A nonzero code means the JJ order was not placed. It is mapped by parseCommonErrorCode
		// and no callback is registered.
		int code = jjCoreMgr.payOrderForVirtualGoods(orderParam, 6);
		if(code == 0){
			// The order result arrives later on the PayOrder callback type. For what 0, the
			// PayInfo field holds a query string, e.g. "cpOrderNum=A1&totalFee=6" becomes
			// {cpOrderNum=A1, totalFee=6}.
			JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_PayOrder, new IGeneralCallback() {
				@Override
				public void onMsgResp(int what, String param) {
					if(what == 0){
						String payInfo = JSONUtils.getString(param, "PayInfo", "");
						Map<String, String> params = SimpleCmdUtils.parseParams(payInfo, "&", "=");
						// Type 0 is passed, so after the remap below the SDK receives pay method
						// 0.
						doPay(activity, params, 0);
					}else{
						// A failed JJ order forwards the raw response param as the pay message.
						JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_JJ_ORDER_FAILED, param);
					}
				}
			}, true);
			
		}else{
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, ParseUtils.parseCommonErrorCode(code), "");
		}
	}
	
	/**
	 * Keys missing from the map reach the OrderInfo setters as null. The same "subject" value
	 * fills both the subject and the product name.
	 */
	private void doPay(final Activity activity, Map<String, String> params, int type) {
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderNum(params.get("cpOrderNum"));
		orderInfo.setSubject(params.get("subject"));
		orderInfo.setProductName(params.get("subject"));
		orderInfo.setTotalFee(params.get("totalFee"));
		// Remaps the caller's type to the SDK's codes: 1 becomes 2 and 2 becomes 1, while 0 and
		// any other value pass through unchanged because there is no default case.
		switch(type) {
			case 0://无限制
				type = 0;
				break;
			case 1://wechat
				type = 2;
				break;
			case 2://alipay 
				type = 1;
				break;
		}
		orderInfo.setPayMethod(type);//0:无限制 1:支付宝 2:微信支付
		orderInfo.setDealPrice(params.get("dealPrice"));
		// The SDK outcome becomes 0 on success or 1 on failure. The status and info from onFail
		// are not forwarded.
		GamePlayByTradeData.getInstance().pay(activity, orderInfo, new PayGameCallback() {
			@Override
			public void onSuccess() {
				JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, 0, "");
			}
			@Override
			public void onFail(String status, String info) {
				JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, 1, "");
			}
		});
	}

	@Override
	public void exit(Activity activity) {
		// Cancelling the quit dialog reports 1, and quitting reports 0, both on the ExitGame
		// callback type.
		GamePlatform.quitGame(activity, new QuitGameCallback() {
            @Override
            public void onCancel() {
    			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ExitGame, 1, "");
            }
            @Override
            public void onQuit() {
    			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ExitGame, 0, "");
            }
        });
	}
}
