/*
 * Receives WeChat SDK responses and runs the scan-to-login flow, turning each outcome into a call
 * on the shared JJWXExtManager and then closing itself. onCreate picks the flow. An intent
 * carrying the jjwxext_qrcodeauth extra starts a scan authorisation and shows its QR code. Any
 * other intent is handed to the manager's IWXAPI, which calls back onReq or onResp. Login outcomes
 * go through dealAuthResult with the codes 10, 11 and 12, while share and mini program results are
 * passed on unchanged.
 */
package cn.jj.weixinext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;

/**
 * 微信用户同意回调的页面 处理微信回调以及扫码登录 用户可以自己继承实现
 *
 */
public class WXEntryBaseActivity extends Activity implements OAuthListener, IWXAPIEventHandler {
	private static final String TAG = "WXEntryBaseActivity";
	/**
	 * These are the retCode values dealAuthWXResult receives; it turns 12 into callback code 2, 11
	 * into 1, and 10 with a non-empty code into 0.
	 */
	public static final int WX_QRAuth_UserCancle = 12;
	public static final int WX_AUTH_RESULTCODE_SUCCESS = 10;// 登录成功
	public static final int WX_AUTH_RESULTCODE_FAILED = 11;// 登录失败

	// 扫码登录
	private Bitmap qrcodeBitmap = null;
	private ImageView qrCodeIV = null;
	/**
	 * Set once the scan flow starts, so that finish knows to remove this activity as a listener.
	 */
	private boolean isQRPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "oncreate");
		if (getIntent().hasExtra("jjwxext_qrcodeauth")) {// 微信二维码授权登陆
			wxQRCodeauth();
		} else {// 常规登录
			wxauthLogin();
		}
	}

	/**
	 * Runs when this activity is reused for a new SDK intent; setIntent comes first so that
	 * getIntent below returns the new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent");
		setIntent(intent);
		// With no IWXAPI, for example before init, nothing can parse the intent, so the activity
		// closes without sending a result.
		if (JJWXExtManager.getInstance().getWXApi() == null) {
			Log.i(TAG, "onNewIntent JJWXExtManager.getInstance().getWXApi() is null");
			finish();
			return;
		}
		if (!JJWXExtManager.getInstance().getWXApi().handleIntent(getIntent(), this)) {
			Log.i(TAG, "onNewIntent -- handleIntent false");
			finish();
			return;
		}
	}

	/**
	 * Back is reported to the manager as a user cancel and stops any scan authorisation, whichever
	 * flow is running.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		userCancle();
	}

	@Override
	public void finish() {
		if (isQRPage) {
			DiffDevOAuthFactory.getDiffDevOAuth().removeListener(this);
		}

		super.finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onResp--resp.type:" + resp.getType() + ", errCode:" + resp.errCode + ", errStr:" + resp.errStr);
		// ERR_OK with a code becomes 10, ERR_OK with an empty code becomes 11, ERR_USER_CANCEL
		// becomes 12, and any other error becomes 11 with the error code in the text.
		if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {// 认证回调
			SendAuth.Resp saResp = (SendAuth.Resp) resp;
			if (saResp.errCode == BaseResp.ErrCode.ERR_OK) {
				Log.i(TAG, "wx auth success code");
				if (saResp.code == null || saResp.code.length() == 0) {
					dealAuthResult(WX_AUTH_RESULTCODE_FAILED, "", "wx saResp code is empty");
				} else {
					dealAuthResult(WX_AUTH_RESULTCODE_SUCCESS, saResp.code, "");
				}
			} else {
				if (BaseResp.ErrCode.ERR_USER_CANCEL == saResp.errCode) {// 用户取消
					dealAuthResult(WX_QRAuth_UserCancle, "", "wx onResp errCode:" + saResp.errCode);
				} else {
					dealAuthResult(WX_AUTH_RESULTCODE_FAILED, "", "wx onResp errCode:" + saResp.errCode);
				}
			}
		} else if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {// 分享消息回调
			Log.i(TAG, "wx share result errCode:" + resp.errCode + ", errStr:" + resp.errStr);
			// Share results keep the SDK's own errCode, unlike login results, which are remapped.
			JJWXExtManager.getInstance().dealShareResult(resp.errCode, resp.errStr);
			// 因本窗体不被杀死，因此，需要手动结束
			this.finish();
		} else if (ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == resp.getType()) {//打开小程序回调
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			Log.i(TAG, "wx launchMiniProgramResp errCode:" + launchMiniProgramResp.errCode
					+ ", errStr:" + launchMiniProgramResp.errStr
					+ ", openid:" + launchMiniProgramResp.openId
					+ ", extMsg:" + launchMiniProgramResp.extMsg);
			JJWXExtManager.getInstance().dealLaunchMiniProgramResult(launchMiniProgramResp.errCode, launchMiniProgramResp.errStr);
			// 因本窗体不被杀死，因此，需要手动结束
			this.finish();
		}
	}

	/**
	 * Every login outcome ends here, so the manager's callback runs before the activity closes.
	 */
	private void dealAuthResult(int retCode, String code, String extInfo) {
		Log.i(TAG, "wx auth success retCode:" + retCode + ",extInfo:" + extInfo);
		JJWXExtManager.getInstance().dealAuthWXResult(retCode, code, extInfo);
		this.finish();
	}

	/**
	 * 扫码授权
	 */

	@Override
	public void onAuthGotQrcode(String qrcodeImgPath, byte[] bytes) {
		Log.i(TAG, "onAuthGotQrcode s:" + (qrcodeImgPath == null ? " null" : qrcodeImgPath) + ", bytes.size:" + (bytes==null ? " null" : bytes.length));
		// Bytes take precedence over qrcodeImgPath.
		if (bytes != null) {
			// decodeByteArray yields null for bytes that are not an image; that case is logged and
			// leaves the view empty.
			qrcodeBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (qrcodeBitmap == null) {
				Log.e(TAG, "onAuthGotQrcode qrcode bytes could not decode to bitmap");
			} else {
				showQRCode();
			}
		} else if (qrcodeImgPath != null && qrcodeImgPath.length() != 0) {// if bytes is null, we use qrcodeImgPath as a local file path
			File f = new File(qrcodeImgPath);
			if (!f.exists()) {
				Log.e(TAG, "onAuthGotQrcode qrcode s could not decode to bitmap");
			} else {
				// Read only when the file exists; a file that is not an image also yields null.
				qrcodeBitmap = BitmapFactory.decodeFile(qrcodeImgPath);
				if (qrcodeBitmap == null) {
					Log.e(TAG, "onAuthGotQrcode qrcode s could not decode to bitmap");
				} else {
					showQRCode();
				}
			}
		} else {
			Log.e(TAG, "onAuthGotQrcode s is null, bytes is null");
		}
	}

	@Override
	public void onQrcodeScanned() {
		Log.i(TAG, "onQrcodeScanned");
	}

	/**
	 * Both branches go through dealAuthResult, which closes the activity; on failure the authCode
	 * string is passed as extInfo.
	 */
	@Override
	public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
		// on success the auth code is not written to the log
		Log.i(TAG, "onAuthFinish oAuthErrCode:" + oAuthErrCode.getCode() + ", s:"
				+ (authCode == null ? "" : (oAuthErrCode.getCode() == 0 ? "***" : authCode)));
		// Code 0 is success, and only then does authCode hold the auth code.
		if (oAuthErrCode.getCode() == 0) {// auth success.
			dealAuthResult(WX_AUTH_RESULTCODE_SUCCESS, authCode, "");
		} else {
			dealAuthResult(WX_AUTH_RESULTCODE_FAILED, "", authCode == null ? "" : authCode);
		}
	}

	/**
	 * 微信授权登陆
	 */
	private void wxauthLogin() {
		// Mirrors onNewIntent: when there is no IWXAPI, or handleIntent refuses the intent, the
		// activity closes and sends no result.
		if (JJWXExtManager.getInstance().getWXApi() == null) {
			Log.i(TAG, "oncreate JJWXExtManager.getInstance().getWXApi() is null");
			finish();
			return;
		}
		if (!JJWXExtManager.getInstance().getWXApi().handleIntent(getIntent(), this)) {
			Log.i(TAG, "oncreate handleIntent return false");
			finish();
			return;
		}
	}

	/**
	 * 微信扫码登陆----开始认证
	 */
	private void wxQRCodeauth() {
		Intent data = getIntent();
		String wxbContent_appID = data.getStringExtra("appid");
		String wxbContent_scope = data.getStringExtra("scope");
		String wxbContent_nonce = data.getStringExtra("nonce");
		String wxbContent_time = data.getStringExtra("time");
		String wxbContent_signature = data.getStringExtra("signature");

		// Set before auth so that finish removes the listener even if the activity closes during
		// the scan.
		isQRPage = true;

		// Starts the scan authorisation with the values that loginWithWXQRCode put in the intent;
		// progress returns through onAuthGotQrcode, onQrcodeScanned and onAuthFinish.
		DiffDevOAuthFactory.getDiffDevOAuth().auth(wxbContent_appID, wxbContent_scope, wxbContent_nonce, wxbContent_time, wxbContent_signature, this);

		Log.i(TAG, "oncreate wxQRCode auth return true");

		// The platform requires requestWindowFeature to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout and view IDs are looked up by name at runtime through getResource.
		setContentView(getResource("layout", "jjgamesdk_activity_wxqr"));
		qrCodeIV = findViewById(getResource("id", "wxqr_codeiv"));
		// If the QR code arrived before qrCodeIV was found, the earlier showQRCode returned early;
		// this call displays the stored bitmap.
		showQRCode();

		findViewById(getResource("id", "wxqr_backbtn")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userCancle();
					}
				});
	}

	/**
	 * Reports a cancel (12, which the manager turns into callback code 2), then stops the scan
	 * authorisation.
	 */
	private void userCancle() {
		dealAuthResult(WX_QRAuth_UserCancle, "", "");
		DiffDevOAuthFactory.getDiffDevOAuth().stopAuth();
	}

	/**
	 * Returns 0 when the name is not found or the lookup throws.
	 */
	private int getResource(String type, String varname) {
		int id = 0;
		try {
			id = getResources().getIdentifier(varname, type, getPackageName());
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * Posts the work with runOnUiThread, so the view is touched only on the UI thread whichever
	 * thread delivers the QR code. It does nothing until both the bitmap and the view exist.
	 */
	private void showQRCode() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (qrcodeBitmap == null || qrCodeIV == null) {
					Log.i(TAG, "showQRCode end, qrcodeBitmap is " + (qrcodeBitmap == null ? "null" : "ok")
							+ ", qrCodeIV is " + (qrCodeIV == null ? "null" : "ok"));
					return;
				}

				qrCodeIV.setImageBitmap(qrcodeBitmap);

				Log.i(TAG, "showQRCode success end");
			}
		});
	}
}
