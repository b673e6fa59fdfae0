/*
 * Connects the channel lifecycle to the DKPlatform SDK and reports outcomes through
 * JJRouterManager.handleMessage. onCreate reads partner and product ids and sets up the SDK in pay
 * mode. Payment runs in two stages. The public doPay checks the order JSON, keeps its ProductID
 * and asks jjCoreMgr for a server order. When the registered PayOrder callback succeeds, it parses
 * PayInfo and calls the private doPay, which opens the SDK pay center. rechargeCallback then turns
 * the SDK status into a pay result. channelLogin does nothing, and isSupport returns false for
 * every value.
 */
package cn.jj.channel.separate.offline;

import android.app.Activity;
import android.os.Bundle;

import cn.jj.channel.separate.TKChannelAbstract;
import cn.jj.router.IGeneralCallback;
import cn.jj.router.JJRouterManager;
import cn.jj.sdkcomcore.JJCallbackTypeConst;
import cn.jj.sdkcomcore.utils.ParamHelper;
import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.SimpleCmdUtils;
import cn.jj.unioncore.def.TKAPIConst;
import cn.jj.unioncore.def.TKChannelSupportTypeEnum;
import cn.jj.unioncore.utils.ConfigUtils;
import cn.jj.unioncore.utils.ParseUtils;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TKOfflineChannelBaidu extends TKChannelAbstract {
	private String TAG = "TKOfflineChannelBaidu";
	private int partnerId = 0;
	private int productId = 0;
	/**
	 * Holds the ProductID of the latest order passed to the public doPay. The private doPay reads
	 * it later, so an order started in between would overwrite it. optString stores "" when the
	 * key is absent.
	 */
	private String mProId = "";

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

		Bundle bundle = PackageUtils.getApplicationMetaData(activity);
		partnerId = bundle.getInt("cn.jj.channel.sdk.partner.id", partnerId);
		productId = bundle.getInt("cn.jj.channel.sdk.product.id", productId);
		// Sets up the SDK with the configured orientation and pay-only mode. Its callback reports
		// ActivityInit only for function_code 5001; other codes are ignored.
		DKPlatform
				.getInstance()
				.init(activity,
						ConfigUtils.getLandscape(activity),
						DKPlatformSettings.SdkMode.SDK_PAY,
						null,
						null,
						null,
						new IDKSDKCallBack() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject parent = new JSONObject(response);
									int function_code = parent.getInt("function_code");

									if (function_code == 5001) {
										JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ActivityInit, 0, "");
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
	}

	@Override
	public void onResume(Activity activity) {
		DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
		// The ad setup runs on every resume, not just once, and its callback ignores the response.
		initAds(activity);
	}

	@Override
	public void onPause(Activity activity) {
		DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
		// Pausing also stops the SDK's suspension service, as well as pausing its statistics.
		DKPlatform.getInstance().stopSuspenstionService(activity);
	}

	@Override
	public void gamePause(Activity activity) {
		LogUtils.logI(TAG, "game pause");
		DKPlatform.getInstance().bdgamePause(activity, new IDKSDKCallBack() {

			@Override
			public void onResponse(String response) {
				LogUtils.logI(TAG, "process game pause success");
				// PauseGame is reported with code 0 whatever the response string contains.
				JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_PauseGame, 0, "");
			}
		});
	}

	/**
	 * Shared by every pay-center call. It maps SDK status codes to pay results: 3010 is success,
	 * 3011 and 3013 give code 1, 3012 and 3014 are a cancel, 3015 sends nothing, and any other
	 * code gives code 1.
	 */
	IDKSDKCallBack rechargeCallback = new IDKSDKCallBack() {

		@Override
		public void onResponse(String response) {
			String orderId = null;
			try {
				JSONObject parent = new JSONObject(response);
				int function_status_code = parent.getInt("function_status_code");
				switch (function_status_code) {
				case 3010:
					// If bd_order_id is missing, string concatenation turns the null into "null".
					// For example, {"function_status_code":3010} produces the message "支付成功:null".
					orderId = parent.has("bd_order_id") ? parent.getString("bd_order_id") : null;
					JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, 0,
							"支付成功:" + orderId);
					break;
				case 3011:
				case 3013:
					JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, 1, "支付失败");
					break;
				case 3012:
				case 3014:
					JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_RESULT_CANCEL,"玩家取消支付");
					break;
				case 3015:
					break;
				default:
					JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, 1, "支付失败");
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	@Override
	public void doPay(final Activity activity, final String orderParam) {
		LogUtils.logE(TAG, "orderParam:" + orderParam);
		// If the order parameter fails the helper's check, TK_RESULT_PARAM_ERROR is reported and
		// nothing else happens.
		if (!ParamHelper.checkDoPayParam(orderParam, new Ref<>(), 1)) {
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_RESULT_PARAM_ERROR, "param error");
			return;
		}

		try {
			// The order string is parsed a second time here just to take ProductID for the later
			// pay-center call.
			JSONObject object = new JSONObject(orderParam);
			mProId = object.optString("ProductID");
		}catch (JSONException e){
			e.printStackTrace();
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_RESULT_PARAM_ERROR, "param error");
			return;
		}

		// Zero means the server order request was issued and its outcome will arrive through the
		// callback registered below. Any other code is translated by
		// ParseUtils.parseCommonErrorCode and reported straight away.
		int privateCode = jjCoreMgr.payOrderForVirtualGoods(orderParam, 6);
		if (privateCode == 0) {
			JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_PayOrder, new IGeneralCallback() {

				@Override
				public void onMsgResp(int code, String msg) {
					if (code == 0) {
						// PayInfo is an &-separated list of key=value pairs. For example,
						// "Price=6&Title=Gold" becomes {Price=6, Title=Gold}. The keys read later
						// are case-sensitive: Price, Title, thirdpay and Userdata.
						String payInfo = JSONUtils.getString(msg, "PayInfo", "");
						Map<String, String> param = SimpleCmdUtils.parseParams(payInfo, "&", "=");

						// Always passes xtype 0, so only the general pay-center branch is reached
						// from this path.
						doPay(activity, param, 0);
					} else {
						JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_JJ_ORDER_FAILED, msg);
					}
				}
			}, true);
		} else {
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay,
					ParseUtils.parseCommonErrorCode(privateCode), "");
		}
	}
	
	private void doPay(final Activity activity, final Map<String, String> param, int xtype) {
		
		// Pid comes from the stored mProId, not from PayInfo. Any PayInfo key that is missing
		// reaches GamePropsInfo as null.
		String Pid =mProId;
		String Price = param.get("Price");
		String Title = param.get("Title");
		String Thirdpay = param.get("thirdpay");
		String UserData = param.get("Userdata");
		final GamePropsInfo info = new GamePropsInfo(Pid, Price, Title, UserData);
		info.setThirdPay(Thirdpay);
		// Types 1 and 2 pass a fixed payment method string. Any other xtype opens nothing and
		// reports nothing.
		switch (xtype) {
		case 0: // 支付中心
			DKPlatform.getInstance().invokePayCenterActivity(activity, info, null, null, null, null, null,
					rechargeCallback);
			break;
		case 1: // 微信
			DKPlatform.getInstance().invokePayCenterActivity(activity, info, rechargeCallback, "tencentmm");
			break;
		case 2: // 支付宝
			DKPlatform.getInstance().invokePayCenterActivity(activity, info, rechargeCallback, "alipay");
			break;
		default:
			break;
		}
	}

	@Override
	public void channelLogin(Activity activity, int type) {
		// do nothing
	}

	private void initAds(Activity activity) {
		// Called from onResume. The empty callback means the result of the ad setup is never
		// checked.
		DKPlatform.getInstance().bdgameInit(activity, new IDKSDKCallBack() {

			@Override
			public void onResponse(String response) {
			}
		});
	}

	@Override
	public void exit(Activity activity) {
		DKPlatform.getInstance().bdgameExit(activity, new IDKSDKCallBack() {

			@Override
			public void onResponse(String response) {
				// ExitGame is reported with code 0 for any response from the SDK.
				JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ExitGame, 0, "");
			}
		});
	}

	@Override
	public boolean isSupport(TKChannelSupportTypeEnum val) {
		// Both paths return false, so logout and every other support type are reported as
		// unsupported.
		switch (val){
			case SUPPORT_LOGOUT:
				return false;
		}
		return false;
	}
}
