package testsupport;

import com.lorvario.op.opk.ShadowKernelInterface;

import android.app.QueuedWork;

import java.lang.reflect.Field;
import java.util.Map;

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
        // FileProvider keeps the roots of the first app's folders
        set("android.support.v4.content.FileProvider", "sCache", new java.util.HashMap<>());
    }

    /**
     * Robolectric drops queued SharedPreferences writes when a test ends; X5's own thread may be
     * waiting on one of them while holding its lock, and would block the next test's app start.
     * Runs those writes, until no thread waits on one.
     */
    public static void quiesce() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            QueuedWork.waitToFinish();
            boolean waiting = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    waiting |= frame.getClassName().startsWith("android.app.SharedPreferencesImpl") && frame.getMethodName().contains("commit");
                }
            }
            if (!waiting) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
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
