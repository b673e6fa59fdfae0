/*
 * Checks that an account saved by an older install in the OLD preferences store becomes the
 * current user when Platform.open runs, and how the OAID is obtained.
 */
package cn.jj.sdkcomcore.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.jj.sdkcomcore.JJCoreManager;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testsupport.Platform;
import testsupport.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class UserDataImportUtilsTest {
    /**
     * Preference file of the older install; the tests write to it and read it back.
     */
    private static final String OLD = "cn.jj.jjgamesdk.user.data";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOlderInstallsAccountIsImportedOnce() {
        SharedPrefUtils.saveIntegerData(app, OLD, "user.id", 123456);
        SharedPrefUtils.saveIntegerData(app, OLD, "user.login.type", 1);
        SharedPrefUtils.saveStringData(app, OLD, "user.nick.name", "Old Hand");
        SharedPrefUtils.saveStringData(app, OLD, "user.login.name", "13800000000");

        Platform.open(app);

        String user = JJCoreManager.getInstance(app).getCurrentUserInfo();
        assertEquals(123456, JSONUtils.getInt(user, "UserID", 0));
        assertEquals("Old Hand", JSONUtils.getString(user, "Nickname", ""));
        // The stored login type 1 comes back as LoginType 4, and 4 is also written to
        // user.extend.temp.info8 in the old store.
        assertEquals(4, JSONUtils.getInt(user, "LoginType", 0));
        assertEquals(4, SharedPrefUtils.getIntegerData(app, OLD, "user.extend.temp.info8", 0));
        // The empty result afterwards shows that the old data is not offered for import again.
        assertEquals("", UserDataImportUtils.getInstance(app).getUserData());
    }

    @Test
    public void withoutTheDevicesIdServiceTheOaidIsTheGamesOwn() {
        // MSAUtil.init answers 2 here, and no OAID is known until setExtendConfig supplies one.
        assertEquals(2, MSAUtil.getInstance().init(app));
        assertEquals("", JJCoreManager.getInstance(app).getOAID());
        JJCoreManager.getInstance(app).setExtendConfig("{\"OAID\":\"from-game\"}");
        assertEquals("from-game", JJCoreManager.getInstance(app).getOAID());
    }
}
