/*
 * Stand-in for the MSA device-identifier SDK's loader (com.bun.miitmdid.core.JLibrary), which is
 * not served; only what MSAUtil uses.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
