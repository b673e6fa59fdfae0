/*
 * Sends web-page or image messages to WeChat through JJWXExtManager and turns WeChat's result
 * codes into the caller's share codes. share checks init, its arguments and that the WeChat
 * package is installed, saves the callback, and validates the message. It then takes one of two
 * paths. A web page whose thumb is an http(s) URL has the thumb downloaded on a new thread and is
 * sent from shareWithDownImage. Any other message is built at once by generateWXReq and sent. Both
 * paths report through dealWXShareResult to the single stored callback, so a pending earlier share
 * reports to whichever callback the latest share saved.
 */
package cn.jj.share.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jj.sdkcomtools.utils.Container.Ref;
import cn.jj.sdkcomtools.utils.FileUtils;
import cn.jj.sdkcomtools.utils.HttpURLConnUtils;
import cn.jj.sdkcomtools.utils.LogUtils;
import cn.jj.sdkcomtools.utils.PackageUtils;
import cn.jj.sdkcomtools.utils.StringUtils;
import cn.jj.share.ITKShareCallback;
import cn.jj.share.shareobject.TKShareImageObject;
import cn.jj.share.shareobject.TKShareMessageObject;
import cn.jj.share.shareobject.TKShareObject;
import cn.jj.share.shareobject.TKShareWebpageObject;
import cn.jj.weixinext.IWXExtCallback;
import cn.jj.weixinext.JJWXExtManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class JJShareWXManager {
	public static JJShareWXManager instance = null;
	public static final String TAG = "JJShareWXManager";
	
	public Context ctx;
	/**
	 * Set only by init after JJWXExtManager has initialised; share refuses to run until then.
	 */
	public boolean isInit = false;
	
	//分享回调
	public ITKShareCallback shareCallback = null;
	
	public static JJShareWXManager getInstance() {
		if (instance == null) {
			instance = new JJShareWXManager();
		}
		return instance;
	}
	
	//检测TKShareMessageObject参数
	private boolean checkTKShareMessageObject(TKShareMessageObject msgObject){
		// Accepts only web-page and image objects. A web page needs a URL, a title and a thumb
		// that is a Bitmap or a String. A String thumb must be an http(s) URL or an existing file.
		// An image needs a Bitmap or the path of an existing file. Every other case logs and
		// returns false.
		TKShareObject shareObject = msgObject.shareObject;
		
		if(shareObject == null){
			LogUtils.logE(TAG, "checkTKShareMessageObject --- msgObj is empty!");
			return false;
		}
		
		if(shareObject instanceof TKShareWebpageObject){
			TKShareWebpageObject wpObject = (TKShareWebpageObject)shareObject;
			
			if(StringUtils.isEmptyString(wpObject.webpageUrl) || StringUtils.isEmptyString(wpObject.title)){
				LogUtils.logE(TAG, "checkTKShareMessageObject --- TKShareWebpageObject webpageUrl or title is empty!");
				return false;
			}
			
			// && binds tighter than ||, so this rejects a thumb that is null or is neither a
			// Bitmap nor a String.
			if(wpObject.thumb == null || !(wpObject.thumb instanceof Bitmap) && !(wpObject.thumb instanceof String)){
				LogUtils.logE(TAG, "checkTKShareMessageObject --- TKShareWebpageObject thumb is illegal!");
				return false;
			}
			
			//如果是普通文件或URL，检测存在性
			if(wpObject.thumb instanceof String){
				String imagePath = String.valueOf(wpObject.thumb);
				// A URL thumb is not fetched here; getThumbURL later routes it to the download
				// path.
				if(imagePath.startsWith("http://") || imagePath.startsWith("https://")){
					//URL是允许的
				}else if(!FileUtils.checkIfExist(imagePath)){
					LogUtils.logE(TAG, "checkTKShareMessageObject --- TKShareWebpageObject thumb file is not exist!");
					return false;
				}
			}
			
		}else if(shareObject instanceof TKShareImageObject){
			TKShareImageObject imageObject = (TKShareImageObject)shareObject;
			
			if(imageObject.image == null){
				LogUtils.logE(TAG, "checkTKShareMessageObject --- TKShareImageObject image is null!");
				return false;
			}
			
			// Unlike the web-page thumb, a String image gets no URL exception and must pass the
			// file check.
			if(imageObject.image instanceof String){
				if(!FileUtils.checkIfExist(String.valueOf(imageObject.image))){
					LogUtils.logE(TAG, "checkTKShareMessageObject --- TKShareImageObject image file is not exist!");
					return false;
				}
			}else if(imageObject.image instanceof Bitmap){
				//Bitmap是允许的
			}else{
				LogUtils.logE(TAG, "checkTKShareMessageObject --- TKShareImageObject image is illegal!");
				return false;
			}
			
		}else{
			LogUtils.logE(TAG, "checkTKShareMessageObject --- msgObj is not support!");
			return false;
		}
		
		return true;
	}
	
	//处理分享结果
	private void dealWXShareResult(int retCode, String errStr){
		// This can run on the download thread or in WeChat's result callback. With no saved
		// callback, the result is logged and dropped.
		if(shareCallback == null){
			LogUtils.logE(TAG, "dealWXShareResult --- shareCallback is null!");
			return;
		}
		
		// Mapping: ERR_OK→0, user cancel→2, send failed→4, unsupported→3, local 10011→5, local
		// 10012→6, and anything else→1. For example, notifyParamError passes 10012, so the
		// callback receives 6.
		int mayaCode = 1;
		
		switch(retCode){
			case BaseResp.ErrCode.ERR_OK:{//分享成功
				mayaCode = 0;
				break;
			}
			
			case BaseResp.ErrCode.ERR_USER_CANCEL:{//用户取消分享
				mayaCode = 2;
				break;
			}
			
			case BaseResp.ErrCode.ERR_SENT_FAILED:{//发送失败
				mayaCode = 4;
				break;
			}
			
			case BaseResp.ErrCode.ERR_UNSUPPORT:{//不支持
				mayaCode = 3;
				break;
			}
			
			case 10011:{//图片下载失败
				mayaCode = 5;
				break;
			}
			
			case 10012:{//发送参数错误
				mayaCode = 6;
				break;
			}
			
			default:{//其他未知错误
				LogUtils.logE(TAG, "dealWXShareResult --- code:" + retCode + ", errStr:" + errStr);
				mayaCode = 1;
				break;
			}
		}
		
		if(mayaCode != 0){//分享失败
			LogUtils.logE(TAG, "dealWXShareResult share failed-- code:" + retCode + ", errStr:" + (errStr == null ? "" : errStr));
		}
		
		shareCallback.onShareResult(mayaCode);
	}
	
	//组装WX的分享请求Req
	private SendMessageToWX.Req generateWXReq(final TKShareMessageObject msgObject){
		
		// The request is built without a scene; share sets req.scene after this returns. It
		// returns null if the object is missing, a file thumb or image cannot be decoded, or the
		// type is unsupported.
		SendMessageToWX.Req req = null;
		String transaction = "";
		
		if(msgObject.shareObject == null){
			LogUtils.logE(TAG, "generateWXReq --- msgObj is empty!");
			return null;
		}
		
		WXMediaMessage msg = new WXMediaMessage();
		
		if(msgObject.shareObject instanceof TKShareWebpageObject){
			TKShareWebpageObject wpObject = (TKShareWebpageObject)msgObject.shareObject;
			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = wpObject.webpageUrl;
			
			msg.mediaObject = webpage;
			msg.title = wpObject.title;
			msg.description = wpObject.descr;
			
			//赋值Bitmap
			if(wpObject.thumb != null){
				if(wpObject.thumb instanceof Bitmap){//直接获取
					msg.setThumbImage((Bitmap)wpObject.thumb);
				}else if(wpObject.thumb instanceof String){//从文件读取
					// String thumbs that reach here are local paths, because share sends URL
					// thumbs of web pages to the download path first.
					Bitmap thumbImage = BitmapFactory.decodeFile(String.valueOf(wpObject.thumb));
					if(thumbImage == null){//文件读取失败
						LogUtils.logE(TAG, "TKShareWebpageObject read thumb file failed, " + wpObject.thumb);
						return null;
					}
					
					msg.setThumbImage(thumbImage);
				}
			}
			
			// The transaction tag is the type prefix followed by the current time in milliseconds.
			transaction = "webpage" + System.currentTimeMillis();
			
		}else if(msgObject.shareObject instanceof TKShareImageObject){
			TKShareImageObject imObject = (TKShareImageObject)msgObject.shareObject;
			
			if(imObject.image == null){
				LogUtils.logE(TAG, "generateWXReq --- TKShareImageObject image is null!");
				return null;
			}
			
			//处理Bitmap和String(图片文件路径）
			if(imObject.image instanceof Bitmap){
				msg.mediaObject = new WXImageObject((Bitmap)imObject.image);
			}else if(imObject.image instanceof String){
				// The whole file is decoded and sent as the image itself, not as a thumbnail.
				Bitmap thumbImage = BitmapFactory.decodeFile(String.valueOf(imObject.image));
				if(thumbImage == null){//文件读取失败
					LogUtils.logE(TAG, "TKShareImageObject read thumb file failed, " + imObject.image);
					return null;
				}
				
				msg.mediaObject = new WXImageObject(thumbImage);
			}
			
			transaction = "img" + System.currentTimeMillis();
			
			// An image share attaches a thumb only when it is a Bitmap; a String thumb is ignored.
			if(imObject.thumb != null && imObject.thumb instanceof Bitmap){
				msg.setThumbImage((Bitmap)imObject.thumb);
			}
			
		}else{
			LogUtils.logE(TAG, "generateWXReq --- msgObj.shareObject is unsupport!");
			return null;
		}
		
		req = new SendMessageToWX.Req();
		req.message = msg;
		req.transaction = transaction;
		
		return req;
	}
	
	public boolean init(Context ctx, String appid) {
		// JJWXExtManager is initialised before anything is stored. If it fails, isInit stays false
		// and a later call retries. After success, the first ctx is kept.
		if (this.isInit) {
			return true;
		}
		
		if (ctx == null || StringUtils.isEmptyString(appid)) {
			return false;
		}
		
		if (!JJWXExtManager.getInstance().init(ctx, appid)) {
			return false;
		}
		
		this.ctx = ctx;
		this.isInit = true;
		
		return true;
	}
	
	//获取缩略图的图片URL，不是URL时返回空串
	private String getThumbURL(final TKShareMessageObject msgObject){
		// share treats the empty result as "send without downloading".
		if(msgObject.shareObject == null){
			return "";
		}
		
		if(msgObject.shareObject.thumb == null){
			return "";
		}
		
		//Only a web page's thumb is downloaded; an image share drops a String thumb
		if(msgObject.shareObject instanceof TKShareWebpageObject && msgObject.shareObject.thumb instanceof String){
			String thumbStr = String.valueOf(msgObject.shareObject.thumb);
			if(thumbStr.startsWith("http://") || thumbStr.startsWith("https://")){//URL路径
				return thumbStr;
			}
		}
		
		return "";
	}
		
	//下载图片失败通知
	private void notifyImageDownloadFailed(String thumbURL){
		// 10011 is a local code, not one of WeChat's; dealWXShareResult maps it to 5.
		dealWXShareResult(10011, "image download failed, url:" + thumbURL);
	}
		
	//参数错误通知
	private void notifyParamError(String errStr){
		// 10012 is a local code; dealWXShareResult maps it to 6.
		dealWXShareResult(10012, errStr);
	}
		
	//根据下载的图片，分享数据到微信：
	private void shareWithDownImage(int shareType, final Bitmap imageBitmap, final TKShareMessageObject msgObject){
		// Runs on the download thread started by shareWithImageUrl, so every outcome goes to the
		// callback instead of a return value.
		TKShareObject shareObject = msgObject.shareObject;
		
		if(shareObject == null){
			LogUtils.logE(TAG, "shareWithDownImage --- msgObj is empty!");
			notifyParamError("msgObj is empty");
			return;
		}
		
		if(shareObject instanceof TKShareWebpageObject){
			TKShareWebpageObject linkShareObject = (TKShareWebpageObject)shareObject;
			
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = linkShareObject.webpageUrl;
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpageObject;
			//标题不能为空
			msg.title = linkShareObject.title;
			msg.description = linkShareObject.descr;
			// If the download could not be decoded, the page is still sent, just without a
			// thumbnail.
			if(imageBitmap != null){
				msg.setThumbImage(imageBitmap);
			}else{
				LogUtils.logE(TAG, "shareWithDownImage --- imageBitmap is null!");
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.transaction = "webpage" + System.currentTimeMillis();
			// shareType 1 selects the chat session scene; any other value selects the timeline.
			req.scene = (1 == shareType) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			
			// A nonzero return means the request was not handed to WeChat. It is reported as
			// ERR_SENT_FAILED, which reaches the callback as 4.
			if (JJWXExtManager.getInstance().shareToWX(req, new IWXExtCallback() {
				@Override
				public void onWeiXinResult(int errorCode, String errorMsg) {
					dealWXShareResult(errorCode, errorMsg);
				}
			}) != 0) {
				//发送失败
				LogUtils.logE(TAG, "shareWithDownImage --- shareToWX return 1!");
				dealWXShareResult(BaseResp.ErrCode.ERR_SENT_FAILED, "shareToWX return 1");
			}
			
		}else{
			LogUtils.logE(TAG, "shareWithDownImage --- shareObject is not Support!");
			notifyParamError("shareObject is not Support");
			return;
		}
	}
	
	//URL图片下载
	private void shareWithImageUrl(final int shareType,final String imageURL, final TKShareMessageObject msgObject){
		//thumb URL下载需要在单独的线程中进行
		new Thread(){
			@Override
			public void run() {
				byte[] thumbData = null;
				Ref<byte[]> fileData = new Ref<byte[]>();
				// The image is decoded and shared only when doGet reports success and has filled
				// fileData.
				boolean ret = HttpURLConnUtils.doGet(imageURL, fileData);
				
				LogUtils.logE(TAG, "downloag image ret:" + ret + ", url:" + imageURL);
				
				if(ret){//下载图片成功才会进行分享
					thumbData = fileData.get();
					
					Bitmap thumbImage = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
					
					shareWithDownImage(shareType, thumbImage, msgObject);
					
				}else{//图片下载失败，立即通知调用层
					notifyImageDownloadFailed(imageURL);
				}
			}
			
		}.start();
		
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
		
		SendMessageToWX.Req req = null;
		
		//微信分享的功能在微信上，必须检测是否安装了微信
		if (!PackageUtils.isPackageInstalled(this.ctx, "com.tencent.mm")) {
			LogUtils.logE(TAG, "share --- wx is not install!");
			return 8;
		}
		
		//保存回调
		shareCallback = callback;
		
		//检测TKShareMessageObject参数
		boolean isObjectOK = checkTKShareMessageObject(msgObject);
		if(!isObjectOK){//消息对象不可用
			return 5;
		}
		
		//判断是否是URL下载图片
		String thumbURL = getThumbURL(msgObject);
		if(!StringUtils.isEmptyString(thumbURL)){
			// Returning 0 here only means the download thread has started; the real outcome
			// arrives later through the callback.
			shareWithImageUrl(shareType, thumbURL, msgObject);
			return 0;
		}
		
		req = generateWXReq(msgObject);
		if(req == null){
			LogUtils.logE(TAG, "share --- msgObject is error!");
			return 5;
		}
		
		req.scene = (1 == shareType) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		
		// On this path a send failure is returned as 1 instead of going to the callback, which
		// differs from shareWithDownImage.
		if (JJWXExtManager.getInstance().shareToWX(req, new IWXExtCallback() {
			@Override
			public void onWeiXinResult(int errorCode, String errorMsg) {
				dealWXShareResult(errorCode, errorMsg);
			}
		}) != 0) {
			//发送失败
			LogUtils.logE(TAG, "share --- shareToWX return 1!");
			return 1;
		}
		
		// 0 means the request was handed to WeChat; the share outcome comes later through
		// dealWXShareResult.
		return 0;
	}
}
