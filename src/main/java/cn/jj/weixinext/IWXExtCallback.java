/*
 * Callback through which JJWXExtManager hands a result code and string back to the caller.
 */
package cn.jj.weixinext;

public interface IWXExtCallback {

	public void onWeiXinResult(int errCode, String errStr);

}
