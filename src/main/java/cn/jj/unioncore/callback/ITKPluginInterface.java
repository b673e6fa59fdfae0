package cn.jj.unioncore.callback;

import cn.jj.router.IGeneralCallback;

import java.lang.reflect.Method;

/**
 * A hook pair around one channel API call. Only before can halt the plugin chain; after returns
 * nothing, so it cannot stop later plugins.
 */
public interface ITKPluginInterface {
	/**
	 * 运行开始前的动作：修改输入参数、加弹窗、等待等<br>
	 * 执行结束前的动作：修改callback、输出参数，解除挂起等
	 * @param method 本次API视图回答的内容（可能是callback、输入、输出参数）
	 * @param objs 本次API视图回答的内容（可能是callback、输入、输出参数），包含一个或多个object
	 * @param callback 本次API设置给渠道SDK的回调函数
	 * @return 如果return true,则继续执行接下来的插件，否则不执行接下来的插件
	 */
	public boolean before(Method method, Object[] objs, IGeneralCallback callback);
	/**
	 * 运行结束后的动作：修改callback、输出参数，解除挂起等
	 * @param method 本次API视图回答的内容（可能是callback、输入、输出参数）
	 * @param objs 本次API视图回答的内容（可能是callback、输入、输出参数），包含一个或多个object
	 */
	public void after(Method method, Object[] objs);
}
