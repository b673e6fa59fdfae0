/*
 * Holds the SDK's initialization JSON string in a lazily created, process-wide singleton and
 * derives from it whether OAID is enabled. isOaidEnable returns false until setJsonConfigs has
 * been called.
 */
package cn.jj.channel.config;

import android.text.TextUtils;

import cn.jj.sdkcomtools.utils.JSONUtils;

public class TKConfig {
    private static TKConfig tkConfig = null;
    // 初始化参数
    private String jsonConfigs;
    // OAID是否启用
    private boolean oaidEnable;

    public synchronized static TKConfig getInstance() {
        if (null == tkConfig) {
            tkConfig = new TKConfig();
        }
        return tkConfig;
    }

    /**
     * 保存初始参数
     *
     * @param jsonConfigs 初始参数
     */
    public void setJsonConfigs(String jsonConfigs) {
        this.jsonConfigs = jsonConfigs;
        // Only the exact string "1" enables OAID. A missing key falls back to "0", and values such
        // as "true", "01" or an empty string all leave it disabled.
        String oaid_enable = JSONUtils.getString(jsonConfigs, "oaid_enable", "0");
        if (TextUtils.isEmpty(oaid_enable))
            this.oaidEnable = false;
        else if (oaid_enable.equals("1"))
            this.oaidEnable = true;
        else
            this.oaidEnable = false;
    }

    public String getJsonConfigs() {
        return this.jsonConfigs;
    }

    /**
     * @return OAID是否启用
     */
    public boolean isOaidEnable() {
        return this.oaidEnable;
    }
}
