// Stand-in for the Baidu Map SDK's SDKInitializer: the stand-in map needs no native library or key,
// so initialising has nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
