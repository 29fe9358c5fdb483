// Stand-in for the UMeng share SDK's WeChat callback activity. No WeChat client answers the stand-in share,
// so a launch of it has nothing to hand back and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
