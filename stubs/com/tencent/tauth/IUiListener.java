/*
 * Stand-in for the QQ Open SDK's listener (com.tencent.tauth.IUiListener), which is not served;
 * only what the share code uses.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
