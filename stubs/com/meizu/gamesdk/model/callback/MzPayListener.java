/*
 * Stand-in for the Meizu game SDK's pay listener (com.meizu.gamesdk.model.callback.MzPayListener),
 * which is not served; only what cn/jj/channel/separate/offline/TKOfflineChannelMeizu uses.
 */
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

public interface MzPayListener {
    void onPayResult(int code, Bundle info, String errorMsg);
}
