/*
 * Runnable that only sends an empty message 6 to its handler; it starts no thread itself.
 */
package cn.pridavo.xlive.aui.home;

import android.os.Handler;

/**
 * 向 Handler 发送消息 6
 */

public class RequestLowPriceThread  implements Runnable{

    private Handler mHandler;

    public RequestLowPriceThread(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        mHandler.sendEmptyMessage(6);
    }
}
