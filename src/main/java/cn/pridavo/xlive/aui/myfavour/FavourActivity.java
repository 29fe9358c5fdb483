/*
 * Hosts the discount-records screen: it sets the layout and shows a single FavourFragment first,
 * and that fragment does all the loading and code redemption.
 */
package cn.pridavo.xlive.aui.myfavour;

import android.os.Bundle;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;

public class FavourActivity extends BaseActivity {
    private FavourFragment favourFragment;

    @Override
    public void onHttpHandle(String action, String data) {

    }

    @Override
    public void initFragment() {
        favourFragment = new FavourFragment();
        showFirst(favourFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favour);
        initFragment();
    }


}
