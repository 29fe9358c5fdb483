// Stand-in for the UMeng share SDK's Sina Weibo callback activity. No Weibo client answers the stand-in share,
// so a launch of it has nothing to hand back and closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
