// Stand-in for the Baidu Map SDK's SDKInitializer: the stand-in map needs no native library or key,
// so initialising only notes that it happened.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
