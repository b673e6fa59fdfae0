/*
 * Static helpers over PackageManager and ActivityManager: they read signature digests, metadata
 * and version names, inspect the top or most recent task and foreground processes, and start
 * installs, URLs and other apps. Most lookups catch their exceptions and return null, an empty
 * string, false or a caller default instead. The launchPackage overloads funnel into the
 * six-argument one, which builds an explicit launcher intent and starts it only if it resolves.
 * The overload without a class name first finds the package's launcher activity.
 */
package cn.jj.sdkcomtools.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 安装包相关工具
 */
public class PackageUtils {

    /**
     * 返回指定包签名的MD5值
     *
     * @param context
     * @return
     */
    public static String getAPKSignMD5(Context context, String packageName) {
        PackageInfo packageInfo;
        String sign = null;
        try {
            // GET_SIGNATURES is needed, because without it the signatures field is not filled.
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);

            // Only the first signature is digested. An unknown package, a missing signature or any
            // other exception yields an empty string.
            sign = MD5Utils.md5(packageInfo.signatures[0].toByteArray());
        } catch (Exception e) {
            sign = "";
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 取得Activity MetaData
     *
     * @param a
     * @return
     */
    public static Bundle getActivityMetaData(Activity a) {
        PackageManager packageManager = a.getPackageManager();
        ActivityInfo activityInfo = null;
        try {
            // An unknown component leaves activityInfo null, so the method returns null instead of
            // throwing.
            activityInfo = packageManager.getActivityInfo(a.getComponentName(),
                    PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
        }
        if (activityInfo != null)
            return activityInfo.metaData;
        else
            return null;
    }

    /**
     * 取得Activity MetaData int
     *
     * @param a
     * @param key
     * @param defValue
     * @return
     */
    public static int getActivityMetaDataInt(Activity a, String key, int defValue) {
        int ret = defValue;

        final Bundle bundle = getActivityMetaData(a);
        if (bundle != null) {
            // The default is kept when there is no metadata, when the key is missing, or when the
            // key holds a value that is not an int.
            ret = bundle.getInt(key, ret);
        }

        return ret;
    }

    /**
     * 取得Activity MetaData string
     *
     * @param a
     * @param key
     * @param defValue
     * @return
     */
    public static String getActivityMetaDataString(Activity a, String key,
                                                   String defValue) {
        String ret = defValue;

        final Bundle bundle = getActivityMetaData(a);
        if (bundle != null) {
            // The same fallbacks apply to string values.
            ret = bundle.getString(key, ret);
        }

        return ret;
    }

    /**
     * 获取ApplicationMetaData
     *
     * @param context
     * @return
     */
    public static Bundle getApplicationMetaData(Context context) {
        Bundle metaData = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            // A null context or an unknown package name gives null. metaData can also be null when
            // the manifest declares none.
            try {
                ApplicationInfo appinfo = pm.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = appinfo.metaData;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }

    /**
     * 获取当前安装包的信息
     *
     * @param context
     * @return
     */
    public static PackageInfo getCurrentPackageInfo(Context context) {
        PackageInfo packageinfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 fetches only the basic fields, which include versionName.
            packageinfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageinfo;
    }

    /**
     * 返回当前程序版本名
     */

    public static String getCurrentPackageVersion(Context ctx) {
        String versionName = "";
        // A failed lookup leaves the empty string as the result.
        if (getCurrentPackageInfo(ctx) != null) {
            versionName = getCurrentPackageInfo(ctx).versionName;
        }
        return versionName;
    }

    /**
     * 按包名获取已安装包的信息
     */
    public static PackageInfo getPackageInfo(Context ctx, String packageName) {
        PackageInfo packageInfo = null;
        PackageManager pm = ctx.getPackageManager();
        // Scans every installed package and keeps the first whose name matches, ignoring case, or
        // null when none does.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.packageName.equalsIgnoreCase(packageName)) {
                packageInfo = info;
                break;
            }
        }
        return packageInfo;
    }

    /**
     * 获取SharedPreferences完整路径
     *
     * @param context
     * @param name
     * @return
     */
    public static String getSharedPreferencesPath(Context context, String name) {
        if (context == null) {
            return "";
        }
        // Builds the path from the app's data directory: for example, name "settings" gives
        // <dataDir>/shared_prefs/settings.xml. The file is not checked for existence.
        String path = context.getApplicationInfo().dataDir
                + "/shared_prefs/";
        path = path + name;
        path = path + ".xml";
        return path;
    }

    /**
     * 返回当前应用签名的MD5值
     *
     * @param activity
     * @return
     */
    public static String getSignMD5(Context activity) {
        // Digests the calling app's own signing certificate through getAPKSignMD5.
        return getAPKSignMD5(activity, activity.getPackageName());
    }

    /**
     * 获取当前最顶端的activity的component
     *
     * @param context
     * @return
     */
    public static ComponentName getTopActivity(Context context) {
        ComponentName activity = null;
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks only for the single most recent running task; any exception leaves the result
            // null.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                    .getRunningTasks(1);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                activity = runningTaskInfos.get(0).topActivity;
            }
        } catch (Exception e) {
        }
        return activity;
    }

    /**
     * 获得当前最顶端的activity的描述
     *
     * @param context
     * @return
     */
    static public String getTopPackageDesc(Context context) {
        String packageDesc = "";
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> runningTaskInfos = activityManager
                    .getRecentTasks(1, ActivityManager.RECENT_WITH_EXCLUDED);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                RecentTaskInfo recentTaskInfo = runningTaskInfos.get(0);
                if (recentTaskInfo.baseIntent != null) {
                    packageDesc = recentTaskInfo.baseIntent.toString();
                }
            }
        } catch (Exception e) {
        }
        return packageDesc;
    }

    /**
     * 安装apk方法
     *
     * @param context
     * @param filePath
     */
    public static void installPackage(Context context, String filePath) {
        File file = new File(filePath);
        // The file is passed as a file Uri with the package-archive MIME type, so an installer
        // handles it.
        Uri mUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(mUri, "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断是否安装app
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // A package counts as installed only when it has a launch intent that resolves to an
        // activity, so an installed package without a launcher entry reports false.
        final Intent pkgIntent = packageManager.
                getLaunchIntentForPackage(packageName);
        if (pkgIntent == null) {
            return false;
        } else {
            ComponentName cn = pkgIntent.resolveActivity(packageManager);
            if (cn == null || cn.toString().isEmpty()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取进程是否在前台
     *
     * @param context
     * @param processName
     * @return
     */
    public static boolean isProcessForeground(Context context,
                                              final String processName) {
        boolean isForeground = false;
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> appList = mActivityManager.getRunningAppProcesses();
            if (appList != null) {
                for (RunningAppProcessInfo app : appList) {
                    // The process name must match exactly and its importance must be foreground;
                    // any other importance counts as not foreground.
                    if (app.processName.equals(processName)) {
                        if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            isForeground = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return isForeground;
    }

    /**
     * 启动url
     *
     * @param context
     * @param url
     */
    public static void lauchUrl(Context context, String url) {
        // No new-task flag is set, and a URL that nothing handles is not caught, so the caller
        // chooses the context and handles exceptions.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static void launchPackage(Context context, String packageName,
                                     String className) {
        // With no extra and flag 0, the six-argument overload adds nothing to the intent.
        launchPackage(context, packageName, className, null, null, 0);
    }

    public static ActivityInfo queryActivityInfo(Context context, String action) {
        ActivityInfo ai = null;
        Intent i = new Intent(action);
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category. The first
        // match wins, or null is returned when nothing handles the action.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                i, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && !list.isEmpty()) {
            ai = list.get(0).activityInfo;
        }
        return ai;
    }

    public static ServiceInfo queryServiceInfo(Context context, String action) {
        ServiceInfo si = null;
        Intent i = new Intent(action);
        // Returns the first service that handles the action, or null.
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(
                i, 0);
        if (list != null && !list.isEmpty()) {
            si = list.get(0).serviceInfo;
        }
        return si;
    }

    public static void launchPackage(Context context, String packageName,
                                     String className, String keyName, String keyValue) {
        // This five-argument overload differs from the other one only by its last parameter: a
        // String keyValue here, an int flag there, so the argument types pick the method.
        launchPackage(context, packageName, className, keyName, keyValue, 0);
    }

    public static void launchPackage(Context context, String packageName,
                                     String className, String keyName, String keyValue,
                                     int nFlag) {
        // A null package or class name ends the call without starting anything.
        if (null == packageName || null == className)
            return;
        try {
            Intent packageIntent = new Intent(Intent.ACTION_MAIN);
            // Zero means no extra flags are added.
            if (0 != nFlag) {
                packageIntent.addFlags(nFlag);
            }
            packageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            packageIntent.setComponent(cn);

            PackageManager pm = context.getPackageManager();
            // The activity starts only when the explicit intent resolves. The extra is added only
            // when both key and value are non-empty.
            if (pm.resolveActivity(packageIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                if (!StringUtils.isEmptyString(keyName)
                        && !StringUtils.isEmptyString(keyValue)) {
                    packageIntent.putExtra(keyName, keyValue);
                }
                context.startActivity(packageIntent);
            }
        } catch (Exception e) {
            // Start failures are printed and swallowed.
            e.printStackTrace();
        }
    }

    public static void launchPackage(Context context, String packageName,
                                     String keyName, String keyValue, int nFlag) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            // An unknown package leaves pi null, and the method then returns quietly.
            pi = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == pi) {
            return;
        }

        Intent packageIntent = new Intent(Intent.ACTION_MAIN, null);
        packageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Restricting the launcher query to this package finds only its own entry activities.
        packageIntent.setPackage(pi.packageName);

        // 包内可能没有启动入口
        Iterator<ResolveInfo> resolveInfos = pm.queryIntentActivities(packageIntent, 0)
                .iterator();
        // When several launcher activities exist, only the first is launched, through the
        // class-name overload.
        ResolveInfo mResolveInfo = resolveInfos.hasNext() ? resolveInfos.next() : null;
        if (mResolveInfo != null) {
            launchPackage(context, packageName, mResolveInfo.activityInfo.name,
                    keyName, keyValue, nFlag);
        }
    }
}
