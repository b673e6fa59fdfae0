/*
 * Reads the OAID, VAID and AAID device identifiers through the MSA SDK, starting it on Android 9
 * and above. init starts the SDK and registers this object as its listener. The SDK later calls
 * OnSupport, which fills the three fields that the getters return and hands the OAID once to the
 * callback set by setDataListener. Until that callback has run, every getter returns an empty
 * string.
 */
package cn.jj.sdkcomcore.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.jj.router.IGeneralCallback;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MSAUtil implements IIdentifierListener {
	
	private static MSAUtil instance = null;

	private Context mContext = null;
	
	private IGeneralCallback mDataListener = null;
	

	/**
	 * Stays empty until OnSupport receives a non-null supplier, so callers must tolerate an empty
	 * ID.
	 */
	private String oaid = "";
	private String vaid = "";
	private String aaid = "";
	
	private MSAUtil() {
	}
	
	public static MSAUtil getInstance() {
		if (instance == null) {
			instance = new MSAUtil();
		}
		
		return instance;
	}
	
	private static final String TAG = "MSAUtil";
	
	/**
	 * 
	 * @param context
	 * @return 0:ok; 1:未知异常 ; 2:设备不支持
	 */
	public int init(Context context) {
		// Below API 28 it reports success without starting the SDK, so the three IDs stay empty
		// there.
		if (Build.VERSION.SDK_INT < 28) {
			// 在Android9以下版本,呼起SDK已经取该版本上存在的ID
			return 0;
		}
		
		// mContext is assigned before the SDK calls and cleared when they fail, so once a call has
		// started the SDK, every later call returns 0 here.
		if (mContext != null) {
			return 0;
		}
		
		if (context == null) {
			return 1;
		}
		
		mContext = context.getApplicationContext();
		try {
			JLibrary.InitEntry(mContext);
		} catch (Exception ex) {
			ex.printStackTrace();
			mContext = null;
			return 1;
		}
		
		// Passing this as listener is what routes the SDK's result into OnSupport.
		int ret = MdidSdkHelper.InitSdk(mContext, true, this);
		if (ret == 0) {
			return 0;
		}

		// This specific return code maps to the documented result 2.
		if (1008614 == ret) {
			return 2;
		}

		mContext = null;
		Log.e(TAG, "MdidSdkHelper.InitSdk return ret:"+ret);
		return 1;
	}

	
	/**
	 * 获取oaid
	 * @return
	 */
	public String getOAID() {
		Log.i(TAG, "OAID:"+oaid);
		return oaid;
	}
	
	/**
	 * 获取vaid
	 * @return
	 */
	public String getVAID() {
		Log.i(TAG, "VAID:"+vaid);
		return vaid;
	}
	
	/**
	 * 获取aaid
	 * @return
	 */
	public String getAAID() {
		Log.i(TAG, "AAID:"+aaid);
		return aaid;
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier _supplier) {
		if (_supplier == null) {
			Log.e(TAG, "OnSupport _supplier is null");
			return;
		}
		
		oaid = _supplier.getOAID();
		vaid = _supplier.getVAID();
		aaid = _supplier.getAAID();
		
		Log.i(TAG, "OnSupport _supplier oaid:"+oaid+", mDataListener == null is "+(mDataListener == null));
		
		// The callback fires at most once per registration and is then cleared, so a listener set
		// after OnSupport has run is not called until OnSupport runs again.
		if (mDataListener != null) {
			mDataListener.onMsgResp(0, oaid);
			mDataListener = null;
		}
	}


	public void setDataListener(IGeneralCallback _callback) {
		mDataListener = _callback;
	}
}
