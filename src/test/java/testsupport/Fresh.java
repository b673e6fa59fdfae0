package testsupport;

import com.lorvario.op.opk.ShadowKernelInterface;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps static fields, so the SDK's singletons
 * would keep the first test's context. Each test starts from here: no singletons, a fresh kernel.
 */
public final class Fresh {
    private static final String[][] SINGLETONS = {
            {"cn.jj.opensdk.TKOpenSDK", "instance"},
            {"cn.jj.share.TKShareManager", "instance"},
            {"cn.jj.share.tencent.JJShareWXManager", "instance"},
            {"cn.jj.share.tencent.JJShareQQManager", "instance"},
            {"cn.jj.share.sinawb.JJShareSinaWBManager", "instance"},
            {"cn.jj.weixinext.JJWXExtManager", "instance"},
            {"cn.jj.configure.TKConfigureManager", "instance"},
            {"cn.jj.configure.ConfigMgrImpl", "instance"},
            {"cn.jj.sdkcomcore.JJCoreManager", "instance"},
            {"cn.jj.sdkcomcore.utils.NetStateChangeReceiver", "mInstance"},
            {"cn.jj.sdkcomcore.utils.SDKsConfigMgr", "mInstance"},
            {"cn.jj.sdkcomcore.utils.UserDataImportUtils", "instance"},
            {"cn.jj.sdkcomcore.utils.SDKCostTimeCollectUtils", "instance"},
            {"cn.jj.sdkcomcore.utils.MinorOnlineRegulateUtils", "instance"},
            {"cn.jj.sdkcomcore.utils.MSAUtil", "instance"},
            {"cn.jj.analytics.JJAnalyticsSDK", "instance"},
            {"cn.jj.analytics.core2.AnalyticsSdkImpl", "instance"},
            {"cn.jj.webpage.TKWebPageManager", "instance"},
            {"cn.jj.webpage.impl.TKWebPageManagerImpl", "instance"},
            {"cn.jj.webpage.impl.JJCoreWebCookieManager", "instance"},
            {"cn.jj.channel.ChannelMgrImpl", "instance"},
            {"cn.jj.channel.config.TKConfig", "tkConfig"},
            {"cn.jj.channel.plugin.manager.separate.TKPluginJJPopup", "instance"},
            {"cn.jj.channel.plugin.manager.separate.TKPluginJJAnlaytics", "instance"},
            {"cn.jj.jjtermspopupsdk.JJTermsPopupSDK", "instance"},
    };

    private Fresh() {
    }

    public static void sdk() {
        ShadowKernelInterface.reset();
        for (String[] singleton : SINGLETONS) {
            set(singleton[0], singleton[1], null);
        }
        set("cn.jj.sdkcomcore.utils.NetStateChangeReceiver", "isReceiverRegistered", false);
        set("cn.jj.unioncore.utils.ConfigUtils", "initJsonStr", "");
    }

    private static void set(String type, String name, Object value) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
