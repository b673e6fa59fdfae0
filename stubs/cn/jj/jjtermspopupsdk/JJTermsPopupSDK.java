/*
 * Stand-in for the maker's terms-popup SDK (cn.jj.jjtermspopupsdk), a separate SDK that is not
 * served; only what TKPluginJJPopup uses. It asks the player, in a dialog, to agree to the user
 * agreement and privacy policy: "同意" agrees (kept, so it is not asked again), "不同意" refuses.
 */
package cn.jj.jjtermspopupsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Process;

public class JJTermsPopupSDK {
    private static final String PREFS = "cn.jj.jjtermspopupsdk";
    private static final String AGREED = "agreed";
    private static JJTermsPopupSDK instance;

    public static synchronized JJTermsPopupSDK getInstance() {
        if (instance == null) {
            instance = new JJTermsPopupSDK();
        }
        return instance;
    }

    /**
     * 0 when the player agreed before and nothing is shown; 1 when the dialog is shown, and the
     * answer then comes through the listener.
     */
    public int tryShowTermsPopup(final Activity activity, final ITermsPopupEventListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(AGREED, false)) {
            return 0;
        }
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(AGREED, true).apply();
                        listener.onResult(0, "agreed");
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(1, "refused");
                    }
                })
                .show();
        return 1;
    }

    /**
     * Ends the app: its activities close and its process goes.
     */
    public void exitApplication(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
