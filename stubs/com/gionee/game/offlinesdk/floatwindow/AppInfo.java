/*
 * Stand-in for the Gionee offline game SDK's app settings (com.gionee.game.offlinesdk.floatwindow.
 * AppInfo), which are not served; only what cn/jj/channel/separate/offline/TKOfflineChannelJinLi
 * uses: the API key and private key.
 */
package com.gionee.game.offlinesdk.floatwindow;

public class AppInfo {
    private String apiKey;
    private String privateKey;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    String getApiKey() {
        return apiKey;
    }
}
