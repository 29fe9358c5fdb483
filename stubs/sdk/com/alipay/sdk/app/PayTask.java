// Stand-in for the Alipay SDK's PayTask, and for the Alipay app/cashier it opens. It takes no money: pay()
// answers as Alipay does when the user leaves the cashier without paying, status 6001 (cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** Blocks in the real SDK, so callers run it off the main thread; the answer is resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + CANCELLED + "};memo={用户取消};result={}";
    }
}
