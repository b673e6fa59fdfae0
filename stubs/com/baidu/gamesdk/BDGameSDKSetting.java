/*
 * Stand-in for the Baidu game SDK's (HD) settings (com.baidu.gamesdk.BDGameSDKSetting) and its
 * enums SDKMode, Domain and Orientation, which are not served; only what cn/jj/channel/activity/
 * BaiduHDWelcomeActivity uses.
 */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public enum SDKMode {
        ONLINE
    }

    public enum Domain {
        RELEASE
    }

    public enum Orientation {
        LANDSCAPE,
        PORTRAIT
    }

    private int appID;
    private String appKey;
    private SDKMode mode;
    private Domain domain;
    private Orientation orientation;

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMode(SDKMode mode) {
        this.mode = mode;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "BDGameSDKSetting{appID=" + appID + ", mode=" + mode + ", domain=" + domain
                + ", orientation=" + orientation + "}";
    }
}
