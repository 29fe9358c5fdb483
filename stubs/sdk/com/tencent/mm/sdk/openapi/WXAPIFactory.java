// Stand-in for the old WeChat SDK's WXAPIFactory, and for the WeChat app it talks to. sendReq of a PayReq
// answers the way WeChat does when the user backs out of paying: it starts the calling app's
// <package>.wxapi.WXPayEntryActivity with the answer in the intent, and handleIntent there turns it into a
// PayResp with errCode -2 (cancelled). The order stays unpaid. Other requests are not supported (false).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String COMMAND = "wx_command_type";
    private static final String ERR_CODE = "wx_err_code";
    private static final int COMMAND_PAY = 5;
    private static final int ERR_USER_CANCEL = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                    .putExtra(COMMAND, COMMAND_PAY)
                    .putExtra(ERR_CODE, ERR_USER_CANCEL);
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(COMMAND, 0) != COMMAND_PAY) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(ERR_CODE, ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
