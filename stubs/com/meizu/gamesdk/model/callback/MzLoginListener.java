/*
 * Stand-in for the Meizu game SDK's login listener (com.meizu.gamesdk.model.callback.
 * MzLoginListener), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelMeizu uses. Login and logout both answer through it.
 */
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAccountInfo;

public interface MzLoginListener {
    void onLoginResult(int code, MzAccountInfo accountInfo, String errorMsg);
}
