/*
 * Stand-in for the maker's terms-popup SDK's listener (cn.jj.jjtermspopupsdk), which is a separate
 * SDK that is not served; only what TKPluginJJPopup uses.
 */
package cn.jj.jjtermspopupsdk;

public interface ITermsPopupEventListener {
    /**
     * code 0: the player agreed; 1: the player refused and the app is to exit.
     */
    void onResult(int code, String reason);
}
