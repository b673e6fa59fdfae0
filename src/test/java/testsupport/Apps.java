/*
 * Helps tests play other apps. install registers a package with a launcher activity in the shadow
 * package manager. answer sends a response bundle to this app through MMessageActV2, then uses
 * startNext to build and run the activity that was started for it.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Plays the apps the SDK talks to: installs them, and answers as WeChat does, through the app's
 * WXEntryActivity.
 */
public final class Apps {
    private Apps() {
    }

    /**
     * Installs an app with a launcher activity.
     */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The launcher is named after the package, so com.tencent.mm gets com.tencent.mm.Launcher,
        // and its MAIN/LAUNCHER filter lets lookups of the package's launch intent find it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Launcher");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Sends resp to the app as WeChat would and runs the activity that receives it.
     */
    public static Activity answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // The appid in the content matches the wx_test that JJWXExtManagerTest passes to init.
        args.content = "weixin://sendresp?appid=wx_test";
        // Sending starts an activity, recorded by the shadow application, which startNext then
        // runs.
        MMessageActV2.send(app, args);
        return startNext();
    }

    /**
     * Runs the next activity of this app that was started.
     */
    @SuppressWarnings("unchecked")
    public static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without a component, or for another package, are dropped; a started intent for
        // this app is a precondition.
        while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, so it has handled its
            // intent by the time it is returned.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
