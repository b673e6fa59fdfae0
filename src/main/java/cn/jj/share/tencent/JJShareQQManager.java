/*
 * Hands a QQ share to QQShareActivity and passes its result back to the caller. share checks the
 * state and that QQ is installed. It then stores the message and callback under a fresh
 * millisecond timestamp and starts the activity with that timestamp. The activity reads the
 * message through getShareMsgObj and reports back through notifyShareResult, and both accept only
 * the matching timestamp. init must succeed before share, and each later share replaces the stored
 * message, callback and timestamp.
 */
package cn.jj.share.tencent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.share.ITKShareCallback;
import cn.jj.share.shareobject.TKShareMessageObject;

import com.tencent.tauth.Tencent;

public class JJShareQQManager {
	public static JJShareQQManager instance = null;
	public static final String TAG = "JJShareQQManager";
	
	public Context ctx;
	public String appid = "";
	
	public boolean isInit = false;
	
	public String shareTimeStamp = "";
	
	public TKShareMessageObject shareMsgObj = null;
	public ITKShareCallback shareCallback = null;
	
	public static JJShareQQManager getInstance() {
		if (instance == null) {
			instance = new JJShareQQManager();
		}
		return instance;
	}
	
	//由QQShareActivity调用
	public TKShareMessageObject getShareMsgObj(String timeStamp){
		// An activity left over from an earlier share still holds its old timestamp, so it gets
		// null instead of the newer message.
		if(!timeStamp.equals(shareTimeStamp)){
			Log.e(TAG, "getShareMsgObj---timeStamp is error!");
			return null;
		}
		
		return shareMsgObj;
	}
	
	public boolean init(Context ctx, String qqappID) {
		// Only the first successful call sets ctx and appid; later calls return true and change
		// nothing.
		if (isInit) {
			return true;
		}
		
		if (ctx == null || StringUtils.isEmptyString(qqappID)) {
			return false;
		}
		
		this.ctx = ctx;
		this.appid = qqappID;
		
		this.isInit = true;
		
		return true;
	}
	
	//由QQShareActivity调用
	public void notifyShareResult(String timeStamp, int error){
		if(!timeStamp.equals(shareTimeStamp)){
			Log.e(TAG, "notifyShareResult---timeStamp is error!");
			return;
		}
		
		if(shareCallback == null){
			Log.e(TAG, "notifyShareResult---shareCallback is null!");
			return;
		}
		
		// Maps the activity's error numbers to the callback's codes: 0→0, 1→2, 2→4, 3→5, 4→6, and
		// anything else→4. For example, a cancel (1) reaches the callback as 2.
		int retCode = 4;
		
		switch(error){
			case 0:{//成功
				retCode = 0;
				break;
			}
			
			case 1:{//分享取消
				retCode = 2;
				break;
			}
			
			case 2:{//分享失败
				retCode = 4;
				break;
			}
			
			case 3:{//图片错误
				retCode = 5;
				break;
			}
			
			case 4:{//发送参数错误
				retCode = 6;
				break;
			}
			
			default:{
				retCode = 4;
				break;
			}
		}
		
		shareCallback.onShareResult(retCode);
	}
	
	public int share(int shareType, final TKShareMessageObject msgObject, ITKShareCallback callback) {
		
		if (!this.isInit) {
			LogUtils.logE(TAG, "share --- it is not init!");
			return 1;
		}
		
		if (msgObject == null || callback == null) {
			LogUtils.logE(TAG, "share --- msgObject || callback is null!");
			return 5;
		}
		
		//未授权时，将QQ sdk的权限设置为已授权
		if(Tencent.isPermissionNotGranted()){
			Tencent.setIsPermissionGranted(true, Build.MODEL);
		}
		
		//QQ分享的功能在QQ上，检测QQ是否安装
		Tencent tencent = Tencent.createInstance(appid, ctx.getApplicationContext(),ctx.getPackageName()+".fileprovider");
		if(!tencent.isQQInstalled(ctx.getApplicationContext())){
			LogUtils.logE(TAG, "share --- QQ is not install!");
			return 8;
		}
		
		// These are stored only after every check has passed, so a rejected call leaves the
		// previous request in place.
		this.shareMsgObj = msgObject;
		this.shareCallback = callback;
		this.shareTimeStamp = String.valueOf(System.currentTimeMillis());
		
		Intent intent = new Intent(ctx, QQShareActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("timeStamp", shareTimeStamp);
		intent.putExtra("appid", appid);
		intent.putExtra("shareType", shareType);
		ctx.startActivity(intent);
		
		return 0;
	}
}
