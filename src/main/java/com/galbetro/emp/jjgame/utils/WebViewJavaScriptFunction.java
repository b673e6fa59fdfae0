/*
 * Declares a single callback method that takes one string tag.
 */
package com.galbetro.emp.jjgame.utils;

public interface WebViewJavaScriptFunction {

	void onJsFunctionCalled(String tag);
}
