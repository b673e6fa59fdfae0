/*
 * Callback receiving an asynchronous action's result code and an output map.
 */
package cn.jj.webpage.clientInterface;

import java.util.Map;

public interface ISDKActionCallbackEx {
	public void onActionFinish(int retCode, Map inputDataMap);
}
