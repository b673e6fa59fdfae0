/*
 * Sends results back into the page in MainActivity's WebView by evaluating jsBridgeApiCallBack
 * with the stored callback id and an optional value. Every overload does nothing when the WebView
 * is null or the id is empty. String arguments are escaped before they go inside single quotes.
 */
package com.galbetro.emp.jjgame.utils;

import android.content.Context;

import com.galbetro.emp.jjgame.MainActivity;

public class JsFunctionCallBack {
    private String funId;
    private Context context;
    /**
     * context must be a MainActivity; each callback casts it and throws ClassCastException for any
     * other type.
     */
    public JsFunctionCallBack(String funId,Context context) {
        this.context = context;
        this.funId = funId;
    }

    public void callback(String funData) {
        MainActivity ct = (MainActivity)this.context;
        if (ct.mWebView == null) {
            return;
        }
        if (this.funId.isEmpty()) {
            return;
        }
        // Example: id a'1 and data x plus newline plus y become jsBridgeApiCallBack('a\'1',
        // 'x\ny'), so JS receives the original strings.
        String jsString = "jsBridgeApiCallBack('" + escapeJs(this.funId) + "', '" + escapeJs(funData) + "')";
        // WebView methods must be called on the WebView's thread, so callback must be invoked from
        // the main thread.
        ct.mWebView.evaluateJavascript(jsString, null);
    }

    public void callback() {
        MainActivity ct = (MainActivity)this.context;
        if (ct.mWebView == null) {
            return;
        }
        if (this.funId.isEmpty()) {
            return;
        }
        String jsString = "jsBridgeApiCallBack('" + escapeJs(this.funId) + "')";

        ct.mWebView.evaluateJavascript(jsString, null);
    }

    public void callback(int funData) {
        MainActivity ct = (MainActivity)this.context;
        if (ct.mWebView == null) {
            return;
        }
        if (this.funId.isEmpty()) {
            return;
        }
        // int and Boolean values are quoted without escaping, so JS receives strings such as '5'
        // or 'true', and a null Boolean arrives as 'null'.
        String jsString = "jsBridgeApiCallBack('" + escapeJs(this.funId) + "', '" + funData + "')";
        ct.mWebView.evaluateJavascript(jsString, null);
    }

    public void callback(Boolean funData) {
        MainActivity ct = (MainActivity)this.context;
        if (ct.mWebView == null) {
            return;
        }
        if (this.funId.isEmpty()) {
            return;
        }
        String jsString = "jsBridgeApiCallBack('" + escapeJs(this.funId) + "', '" + funData + "')";
        ct.mWebView.evaluateJavascript(jsString, null);
    }

    // 转义后放进单引号的 JS 字符串里，JS 端收到的内容与原值一致
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the escapes added later are not doubled again. U+2028
        // and U+2029 are escaped because older JavaScript engines treat them as line breaks inside
        // string literals.
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
