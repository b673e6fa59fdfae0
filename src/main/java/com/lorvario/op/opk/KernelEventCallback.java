/*
 * Adapter handed to the native layer through KernelInterface.setSDKNotifyInterface. Each
 * KernelEvent callback is passed unchanged to the KernelNotify set on it, or only logged when none
 * is set.
 */
package com.lorvario.op.opk;

import android.util.Log;

// eventCallback
public class KernelEventCallback implements KernelEvent
{
	private static final String TAG = "KernelEventCallback";
	/**
	 * Stays null until setKernelNotify gets a non-null value. A null argument never clears it, so
	 * a set notify can only be replaced by another one.
	 */
	private KernelNotify mKernelNotify = null;
	public  void setKernelNotify(KernelNotify kerNotify)
	{
	   if(kerNotify != null)
	   {
		   mKernelNotify = kerNotify;
	   }
	   else
	   {
		   Log.i(TAG, "KernelEventCallback:setKernelNotify kerNotify == null");
	   }
	}
	@Override
	public void OnNotifyConnectSuccess(int connectType)
	{
		// Events that arrive while no notify is attached are not queued; the log line is their
		// only trace. Attach the KernelNotify before registering this callback.
		if (mKernelNotify != null) {
			mKernelNotify.OnNotifyConnectSuccess(connectType);
		} else {
			Log.i(TAG,"KernelEventCallback:OnNotifyConnectSuccess mKernelNotify == null");
		}
	}
	@Override
	public void OnNotifyConnectExceededRetryCount(int connectType)
	{
		if (mKernelNotify != null) {
			mKernelNotify.OnNotifyConnectExceededRetryCount(connectType);
		} else {
			Log.i(TAG,"KernelEventCallback:OnNotifyConnectExceededRetryCount mKernelNotify == null");
		}
	}
	@Override
	public void OnNotifyTimeout(int connectType)
	{
		if (mKernelNotify != null) {
			mKernelNotify.OnNotifyTimeout(connectType);
		} else {
			Log.i(TAG,"KernelEventCallback:OnNotifyTimeout mKernelNotify == null");
		}
	}
	@Override
	public void OnNotifyDisconnect(int connectType)
	{
		if (mKernelNotify != null) {
			mKernelNotify.OnNotifyDisconnect(connectType);
		} else {
			Log.i(TAG,"KernelEventCallback:OnNotifyDisconnect mKernelNotify == null");
		}
	}
	@Override
	public void OnNotifyMsg(int protocolType, int errCode, byte[] buf)
	{
		if (mKernelNotify != null) {
			// buf is passed through untouched, including null; KernelNotify turns a null buffer
			// into an empty string.
			mKernelNotify.OnNotifyMsg(protocolType, errCode, buf);
		} else {
			Log.i(TAG,"KernelEventCallback:OnNotifyMsg mKernelNotify == null");
		}
	}
}
