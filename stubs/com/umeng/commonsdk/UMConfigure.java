package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (com.umeng.commonsdk.UMConfigure), which is not served:
 * only the members the app calls; it sends nothing and only remembers that init ran.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }
}
