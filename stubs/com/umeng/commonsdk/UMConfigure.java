// Analytics stand-in for Umeng's com.umeng.commonsdk.UMConfigure (not served by a reachable registry): init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
