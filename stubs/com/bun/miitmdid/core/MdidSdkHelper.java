/*
 * Stand-in for the MSA device-identifier SDK (com.bun.miitmdid.core.MdidSdkHelper), which is not
 * served; only what MSAUtil uses. The identifiers come from the phone maker's ID service, which
 * this machine's device does not have: the SDK answers as it does on such a device, "device not
 * supported", and calls no listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008614;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
