package cn.jj.sdkcomtools.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * The id of the app's layout of that name; 0 when there is none.
     */
    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
