// Stand-in for TalkingData's analytics agent (TCAgent). Analytics: it records nothing and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}
