package cn.pridavo.xlive.aui.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class AliPayUtils {

    public static final int SDK_PAY_FLAG = 1;

    /**
     * Pays the signed order string. PayTask.pay blocks until the cashier closes, so it runs on its own
     * thread; its result string reaches the handler as message SDK_PAY_FLAG.
     */
    public void runAliPay(final Activity activity, final Handler handler, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, true);
                Message msg = Message.obtain(handler, SDK_PAY_FLAG, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
