/*
 * Carries out a QQ share inside its own activity, which JJShareQQManager.share starts. onCreate
 * reads the appid, timestamp and shareType extras, creates a Tencent instance and calls share.
 * share fetches the message from the manager by timestamp and picks the web-page or image builder.
 * The builder checks the fields and calls shareToQQ with this activity as the listener. QQ's
 * answer arrives through onActivityResult and the IUiListener methods. Outcomes and validation
 * failures go to notifyShareResult, which reports to the manager and finishes the activity.
 */
package cn.jj.share.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jj.sdkcomtools.utils.FileUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.share.shareobject.TKShareImageObject;
import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.share.shareobject.TKShareWebpageObject;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareActivity extends Activity implements IUiListener{
	public static final String TAG = "QQShareActivity";
	
	/**
	 * Sent back with every report so the manager can ignore results from the activity of an
	 * earlier share.
	 */
	public String timeStamp = "";//由ShareManager分享时生成
	
	//QQ interface
	public Tencent mTencent = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String appid = getIntent().getStringExtra("appid");
		timeStamp = getIntent().getStringExtra("timeStamp");
		// Defaults to 1 when the extra is absent; the value 2 adds cflag 1 to the QQ request.
		int shareType = getIntent().getIntExtra("shareType", 1);
		
		// Without these extras the activity finishes without calling notifyShareResult, so no
		// result reaches the callback.
		if(StringUtils.isEmptyString(appid)
			|| StringUtils.isEmptyString(timeStamp)
			){//ShareManager没有向Activity传递消息
			LogUtils.logE(TAG, "QQShareActivity is not start from TKShareManager!");
			finish();
			return;
		}
		
		//QQ interface
		mTencent = Tencent.createInstance(appid, getApplicationContext(),getPackageName()+".fileprovider");
		if(mTencent == null){
			LogUtils.logE(TAG, "Tencent init failed in QQShareActivity!");
			finish();
			return;
		}
		
		share(shareType);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these two request codes are passed to Tencent.onActivityResultData with this
		// listener; any other code goes to the default handling.
		if (10103 == requestCode
			|| 10104 == requestCode) {
			Tencent.onActivityResultData(requestCode, resultCode, data, this);//将结果交给listener处理
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//将分享结果通知到Manager
	private void notifyShareResult(int error){
		// The activity closes after every report. The manager drops the report if a newer share
		// has replaced the timestamp.
		JJShareQQManager.getInstance().notifyShareResult(timeStamp, error);
		finish();
	}
	
	//图片加载错误
	private void notifyImageError(){
		// The manager turns 3 into callback code 5.
		notifyShareResult(3);
	}
	
	//参数错误
	private void notifyParamError(){
		// The manager turns 4 into callback code 6.
		notifyShareResult(4);
	}
	
	/*
	 * @see com.tencent.tauth.IUiListener#onCancel()
	 */
	@Override
	public void onCancel() {
		LogUtils.logE(TAG, "onCancel---");
		notifyShareResult(1);
	}

	/*
	 * @see com.tencent.tauth.IUiListener#onComplete(java.lang.Object)
	 */
	@Override
	public void onComplete(Object response) {
		LogUtils.logI(TAG, "onComplete---response:" + response.toString());
		notifyShareResult(0);
	}

	/*
	 * @see com.tencent.tauth.IUiListener#onError(com.tencent.tauth.UiError)
	 */
	@Override
	public void onError(UiError uiError) {
		LogUtils.logE(TAG, "onError---uiError.errorCode:" + uiError.errorCode + ", uiError.errorMessage:" + uiError.errorMessage + ", uiError.errorDetail:" + uiError.errorDetail);
		notifyShareResult(2);
	}

	/*
	 * @see com.tencent.tauth.IUiListener#onWarning(int)
	 */
	@Override
	public void onWarning(int code) {
		// A warning neither reports nor finishes, so the activity stays open.
		LogUtils.logE(TAG, "onWarning---" + code);
	}
	
	/************QQ分享***************/
	//分享图片
	private void shareImageObject(TKShareImageObject imObject, int shareType){
		if(imObject.image == null){
			LogUtils.logE(TAG, "QQShareActivity --TKShareImageObject image is null!");
			notifyImageError();
			return;
		}
		
		// Only a file path is accepted here; a Bitmap image, which the WeChat path allows, is
		// reported as an image error.
		if(!(imObject.image instanceof String)){
			LogUtils.logE(TAG, "QQShareActivity --TKShareImageObject image is not String!");
			notifyImageError();
			return;
		}
		
		String filePath = String.valueOf(imObject.image);
		
		if(TextUtils.isEmpty(filePath) || !FileUtils.checkIfExist(filePath)){
			LogUtils.logE(TAG, "QQShareActivity --TKShareImageObject image is not exist!");
			notifyImageError();
			return;
		}
		
		Bundle params = new Bundle();
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", filePath);
		
		if(2 == shareType){
			params.putInt("cflag", 1);
		}
		mTencent.shareToQQ(this, params, this);
		
	}
	
	//分享网页
	private void shareWebPageObject(TKShareWebpageObject wpObject, int shareType){
		if(StringUtils.isEmptyString(wpObject.title) || StringUtils.isEmptyString(wpObject.webpageUrl)){
			LogUtils.logE(TAG, "QQShareActivity --TKShareWebpageObject title or webpageUrl is empty!");
			notifyParamError();
			return;
		}
		
		
		//thumb accept URL
		if(wpObject.thumb != null && !(wpObject.thumb instanceof String)){
			LogUtils.logE(TAG, "QQShareActivity --TKShareWebpageObject thumb is not String!");
			notifyImageError();
			return;
		}
		//thumb may be left unset: the page is shared without an image
		String thumbUrl = (String)wpObject.thumb;
		// An empty string is rejected, while null passes through and imageUrl is stored as null.
		if(thumbUrl != null && TextUtils.isEmpty(thumbUrl)){
			LogUtils.logE(TAG, "QQShareActivity --TKShareWebpageObject thumb is empty!");
			notifyImageError();
			return;
		}
		//local file path check
		if(thumbUrl != null && !(thumbUrl.startsWith("http://") || thumbUrl.startsWith("https://"))){
			if(!FileUtils.checkIfExist(thumbUrl)){
				LogUtils.logE(TAG, "QQShareActivity --TKShareWebpageObject thumb path is error!");
				notifyImageError();
				return;
			}
		}
		
		
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// 这条分享消息被好友点击后的跳转URL。
        params.putString("targetUrl", wpObject.webpageUrl);
        // 分享的标题。
        params.putString("title", wpObject.title);
        // 分享的消息摘要，可选
        params.putString("summary",  wpObject.descr);
        // 分享的图片URL
        params.putString("imageUrl", thumbUrl);
        if(2 == shareType){
        	params.putInt("cflag", 1);
        }
        mTencent.shareToQQ(this, params, this);
        
	}
	
	//根据分享内容，分享数据到QQ
	private void share(int shareType){
		// Returns null if the manager has started a newer share since this activity launched. The
		// parameter-error report that follows then carries a stale timestamp, so the manager drops
		// it.
		TKShareMessageObject msgObject = JJShareQQManager.getInstance().getShareMsgObj(timeStamp);
		if(msgObject == null || msgObject.shareObject == null){
			LogUtils.logE(TAG, "QQShareActivity --share--msgObject or shareObject is null!");
			notifyParamError();
			return;
		}
		
		
		if(msgObject.shareObject instanceof TKShareWebpageObject){//分享网页
			shareWebPageObject((TKShareWebpageObject)msgObject.shareObject, shareType);
			
		}else if(msgObject.shareObject instanceof TKShareImageObject){//分享图片
			shareImageObject((TKShareImageObject)msgObject.shareObject, shareType);
			
		}else{
			LogUtils.logE(TAG, "QQShareActivity --this share type is not support!");
			notifyParamError();
			return;
		}
	}
}
