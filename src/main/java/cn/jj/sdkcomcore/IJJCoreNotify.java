/*
 * Declares a listener for notifications given as type, code and message.
 */
package cn.jj.sdkcomcore;

public interface IJJCoreNotify {

    public void onNotify(int type, int code, String msg);

}
