/*
 * Builds a WeChat PayReq from the server's order fields and sends it through an IWXAPI registered
 * under the order's app id.
 */
package cn.pridavo.xlive.aui.pay.wxpay;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：hands the server's prepaid order to WeChat. The result comes back to
 * wxapi.WXPayEntryActivity.
 */
public class WXPayUtil {

    public void pay(Activity activity, WeixinData.WeixinOrder order) {
        // A new API object is made for each payment; the null app id here is supplied by
        // registerApp on the next line.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        // registerApp comes before sendReq so the request goes out under the order's app id.
        api.registerApp(order.appid);
        PayReq req = new PayReq();
        req.appId = order.appid;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        req.packageValue = order.PACKAGE;
        api.sendReq(req);
    }
}
