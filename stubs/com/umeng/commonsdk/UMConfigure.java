// Analytics stand-in for Umeng's com.umeng.commonsdk.UMConfigure (not served by a reachable registry): records the init call only.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static boolean initialized;
    public static int deviceType;

    public static void init(Context context, int deviceType, String pushSecret) {
        UMConfigure.deviceType = deviceType;
        UMConfigure.initialized = true;
    }
}
