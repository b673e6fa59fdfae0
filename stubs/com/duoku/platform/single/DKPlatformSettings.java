/*
 * Stand-in for the Baidu (DuoKu) offline game SDK's settings (com.duoku.platform.single.
 * DKPlatformSettings), which is not served; only what cn/jj/channel/separate/offline/
 * TKOfflineChannelBaidu uses: the SDK mode it initialises with.
 */
package com.duoku.platform.single;

public class DKPlatformSettings {
    public enum SdkMode {
        SDK_PAY
    }
}
