package cn.pridavo.xlive.aui.share;

import android.os.Bundle;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;

/**
 * Only hosts ShareFragment (分享有礼), as FavourActivity hosts FavourFragment. Its own onHttpHandle is
 * empty because the fragment registers and handles its own actions.
 */
public class ShareActivity extends BaseActivity {
    private ShareFragment shareFragment;

    @Override
    public void onHttpHandle(String action, String data) {

    }

    @Override
    public void initFragment() {
        shareFragment = new ShareFragment();
        showFirst(shareFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favour);
        initFragment();
    }
}
