/*
 * Receives WeChat SDK callbacks after a payment: the IWXAPI created in onCreate parses the
 * launching intent, and onNewIntent reparses any later one. For a payment response, onResp turns
 * the result code into a boolean extra, sends it as a local broadcast on PayFragment's callback
 * action, then closes the activity.
 */
package cn.pridavo.xlive.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.PayFragment;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.utils.LogUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** @Description: 微信支付结果回调Activity */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void initFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.log("=======创建微信支付页面");
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent dispatches to onReq/onResp on this activity, so api must be assigned before
        // this call.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the newest callback; the api
        // built in onCreate is reused here.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    /** 支付完成以后的回调 */
    @Override
    public void onResp(BaseResp resp) {
        LogUtil.log("onPayFinish, errCode = " + resp.errCode);

        // 5: 微信支付类型的回调
        if (resp.getType() == 5) {
            Intent intent = new Intent(PayFragment.action_payCallBack);
            if (resp.errCode == 0) {
                intent.putExtra("data", true); // 成功
            } else {
                intent.putExtra("data", false); // 失败
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // Only payment responses close the page; other response types leave it open.
            finish();
        }
    }

    @Override
    public void onHttpHandle(String action, String data) {
    }
}
