/*
 * Watches connectivity broadcasts and tells listeners only when the device flips between connected
 * and disconnected. One static instance holds the listener list and the last known state.
 * registerReceiver attaches it once. unregisterReceiver detaches it, drops the listeners and
 * discards the instance. The first broadcast after registration only records a baseline, and later
 * broadcasts notify listeners when the state differs from it.
 */
package cn.jj.sdkcomcore.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {
	
	public interface INetStateListener {
		public void onState(boolean isConnect);
	}

	static final String TAG = "NetStateChangeReceiver";
	static NetStateChangeReceiver mInstance = null;
	static boolean isReceiverRegistered = false;
	List<INetStateListener> mListenerList = null;
	
	/**
	 * The value is -1 until the first broadcast, then 0 (no connection) or 1 (Wi-Fi or mobile).
	 */
	int mNetState = -1;
	int mNetStateTemp = mNetState;
	
	NetStateChangeReceiver() {
		
	}
	
	private static void initInstance() {
		if (mInstance == null) {
			mInstance = new NetStateChangeReceiver();
		}
	}

	public static void addListener(INetStateListener listener) {
		if (listener == null) return;
		initInstance();
		// Adding creates the instance even before registration. Duplicates are kept, so a listener
		// added twice is called twice.
		if (mInstance.mListenerList == null) {
			mInstance.mListenerList = new ArrayList<INetStateListener>();
		}
		mInstance.mListenerList.add(listener);
	}
	
	public static void removeListener(INetStateListener listener) {
		if (listener == null) return;
		if (mInstance == null || mInstance.mListenerList == null) return;
		mInstance.mListenerList.remove(listener);
	}
	
	public static void removeAllListener() {
		if (mInstance == null || mInstance.mListenerList == null) return;
		mInstance.mListenerList.clear();
		mInstance.mListenerList = null;
	}

	/**
	 * Register network state change broadcast receiver
	 * @param context
	 */
	public static void registerReceiver(Context context) {
		if (context == null) return;
		// This flag prevents registering the same receiver twice. It is static, so it tracks the
		// single instance.
		if (isReceiverRegistered) return;

		initInstance();
		// 注册网络改变广播
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(mInstance, filter);
		isReceiverRegistered = true;
	}
	
	/**
	 * Unregister network state change broadcast receiver
	 * @param context
	 */
	public static void unregisterReceiver(Context context) {
		if (context == null) return;
		if (mInstance == null || !isReceiverRegistered) return;

		context.unregisterReceiver(mInstance);
		removeAllListener();
		// Discarding the instance resets mNetState to -1, so after re-registering the first
		// broadcast again only sets a baseline.
		mInstance = null;
		isReceiverRegistered = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null)
			return;
		
		if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Log.e(TAG, "onReceive network state change ");
			mNetStateTemp = getNetworkState(context);
			
			// 仅在网络状态真正改变时通知监听者
			checkTempNetState();

			return;
		}
	}

	/**
	 * Get application network type now
	 * @param context
	 * @return 1: Connected via WIFI or mobile, 0: No Connect
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return 0;

		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			// Any connected network other than Wi-Fi or mobile is reported as 0.
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
					activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 1;
			}
		}

		return 0;
	}
	
	private void checkTempNetState() {
		// The first reading only sets the baseline and calls no listener.
		if (-1 == mNetState) {
			mNetState = mNetStateTemp;
			return;
		}
		
		// Example: states 1 then 1 notify nobody, while 1 then 0 calls onState(false) on each
		// listener in insertion order.
		if (mNetStateTemp == mNetState) return;
		
		mNetState = mNetStateTemp;
		
		if (mListenerList != null) {
			for (INetStateListener listener : mListenerList) {
				listener.onState(1 == mNetState);
			}
		}
	}
}
