/*
 * Marker subtype of IGeneralCallback that declares no methods of its own.
 */
package cn.jj.unioncore.callback;

import cn.jj.router.IGeneralCallback;

public interface ITKChannelCallback extends IGeneralCallback {

}
