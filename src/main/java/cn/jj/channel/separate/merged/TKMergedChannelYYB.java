/*
 * Runs the YYB channel on top of TKChannelAbstract. The QQ app id comes from the config at
 * application init, and the partner and product ids come from manifest meta-data in onCreate; all
 * three need to be set before login or pay build their requests. Login runs the Tencent SDK's QQ
 * sign-in, sends the openid and access token to the platform core as a partner login, and passes
 * the core's login reply on to the channel login answer. Pay checks the order, has the core create
 * it, and then starts store billing with the fields in the core's PayInfo. Exit and logout answer
 * 0 at once.
 */
package cn.jj.channel.separate.merged;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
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
import cn.jj.unioncore.utils.ParseUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.yyb.pay.YYBPay;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The YYB (Tencent app store) channel: players sign in with QQ, and the QQ account becomes a
 * platform account through a partner login; an order made on the platform is paid through the
 * store's billing.
 */
public class TKMergedChannelYYB extends TKChannelAbstract {
	private static final String TAG = "TKMergedChannelYYB";
	/**
	 * These ids stay 0 until onCreate reads the meta-data, so a login made earlier sends 0 for
	 * both.
	 */
	private int partnerId = 0;
	private int productId = 0;
	/**
	 * Stays empty until initInApplication reads qqAppId; a config without that key leaves it
	 * empty.
	 */
	private String qqAppId = "";

	public TKMergedChannelYYB() {
	}

	@Override
	public void initInApplication(Application application, String params) {
		super.initInApplication(application, params);
		qqAppId = JSONUtils.getString(params, "qqAppId", "");
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		Bundle bundle = PackageUtils.getApplicationMetaData(activity);
		// Absent meta-data keys keep the current value as the default.
		partnerId = bundle.getInt("cn.jj.channel.sdk.partner.id", partnerId);
		productId = bundle.getInt("cn.jj.channel.sdk.product.id", productId);
	}

	/**
	 * Signs in with QQ (client type 1), then logs the QQ account in on the platform (122).
	 */
	@Override
	public void channelLogin(Activity activity, int loginFlag) {
		// A null instance is reported as a channel login error with code 1, and no sign-in is
		// started.
		Tencent tencent = Tencent.createInstance(qqAppId, activity.getApplicationContext(), activity.getPackageName() + ".fileprovider");
		if (tencent == null) {
			handleChannelLoginErrorCode(1, "qqAppId is not configured");
			return;
		}
		// Before login, marks the SDK's permission as granted, passing the device model, whenever
		// the SDK reports it as not granted.
		if (Tencent.isPermissionNotGranted()) {
			Tencent.setIsPermissionGranted(true, Build.MODEL);
		}
		tencent.login(activity, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// optString gives "" for a missing openid or access_token, so the partner login
				// still goes out, with empty fields.
				JSONObject qq = (JSONObject) response;
				// Client type 1 goes into dwParam1 of the partner-login payload.
				int ret = jjCoreMgr.loginWithPartnerUser(getParamForPartnerLogin(1, qq.optString("openid"), qq.optString("access_token")));
				if (ret == 0) {
					// Registered only after the request was sent; the core's login reply code and
					// text go unchanged to the channel login answer.
					JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_Login, new IGeneralCallback() {
						@Override
						public void onMsgResp(int code, String result) {
							JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Login, code, result);
						}
					}, true);
				} else {
					// A non-zero synchronous result means the request never went out, so no reply
					// callback is registered.
					handlerJJLoginSyncError(TAG, ret);
				}
			}

			@Override
			public void onError(UiError error) {
				handleChannelLoginErrorCode(error.errorCode, error.errorMessage);
			}

			@Override
			public void onCancel() {
				JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Login, TKAPIConst.TK_RESULT_LOGIN_USER_CANCLE, "qq login cancelled");
			}

			@Override
			public void onWarning(int code) {
				LogUtils.logI(TAG, "qq login warning:" + code);
			}
		});
	}

	/**
	 * The partner-login payload for an account of the store's client: clientAdditionInt is the
	 * client's login type.
	 */
	public String getParamForPartnerLogin(int clientAdditionInt, String openId, String openKey) {
		// The openid fills both PartnerUserID and OpenID, and the access token fills SessionID.
		// For example, openId "a" and token "t" give
		// {"PartnerID":p,"PartnerUserID":"a","SessionID":"t","ProductID":q,"OpenID":"a","dwParam1":1}.
		JSONObject json = new JSONObject();
		try {
			json.put("PartnerID", partnerId);
			json.put("PartnerUserID", openId);
			json.put("SessionID", openKey);
			json.put("ProductID", productId);
			json.put("OpenID", openId);
			json.put("dwParam1", clientAdditionInt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSON error whatever keys were already put are still returned.
		return json.toString();
	}

	/**
	 * The order is made on the platform (5 for bad parameters), then paid through the store's
	 * billing (125: 0 paid, 1 not).
	 */
	@Override
	public void doPay(final Activity activity, String orderParam) {
		// A failed check answers TK_RESULT_PARAM_ERROR before any order is made on the platform.
		if (!ParamHelper.checkDoPayParam(orderParam, new Ref<String>(), 1)) {
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_RESULT_PARAM_ERROR, "param error");
			return;
		}
		// Pay type 6 is added to the order as PayType; a non-zero result means no order was sent,
		// and it is mapped to a common error code.
		int ret = jjCoreMgr.payOrderForVirtualGoods(orderParam, 6);
		if (ret != 0) {
			JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, ParseUtils.parseCommonErrorCode(ret), "");
			return;
		}
		JJRouterManager.addCallback(JJCallbackTypeConst.JJCallbackType_Moudle_PayOrder, new IGeneralCallback() {
			@Override
			public void onMsgResp(int code, String result) {
				// A failed order reply is answered with TK_CHENNEL_PAY_JJ_ORDER_FAILED and the
				// core's text, and billing is not started.
				if (code != 0) {
					JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, TKAPIConst.TK_CHENNEL_PAY_JJ_ORDER_FAILED, result);
					return;
				}
				// PayInfo is a query string: "OrderID=9&Price=6&Title=Gold" gives a map with those
				// three entries. A missing key gives null for its argument to YYBPay.pay.
				Map<String, String> pay = SimpleCmdUtils.parseParams(JSONUtils.getString(result, "PayInfo", ""), "&", "=");
				YYBPay.pay(activity, pay.get("OrderID"), pay.get("Price"), pay.get("Title"), new YYBPay.PayListener() {
					@Override
					public void onPayResult(int payCode, String orderId, String msg) {
						// Only CODE_PAID counts as paid (0); every other billing code answers 1,
						// with the text "msg:orderId".
						JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Pay, payCode == YYBPay.CODE_PAID ? 0 : 1, msg + ":" + orderId);
					}
				});
			}
		}, true);
	}

	/**
	 * The store has no exit dialog: the game may exit.
	 */
	@Override
	public void exit(Activity activity) {
		JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_ExitGame, 0, "");
	}

	@Override
	public void logout(Activity activity) {
		JJRouterManager.handleMessage(JJCallbackTypeConst.JJCallbackType_Product_Channel_Logout, 0, "");
	}

	@Override
	public boolean isSupport(TKChannelSupportTypeEnum st) {
		// Logout is the only supported feature; everything else reports false.
		return TKChannelSupportTypeEnum.SUPPORT_LOGOUT == st;
	}
}
