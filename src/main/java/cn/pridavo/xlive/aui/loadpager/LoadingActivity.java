/*
 * Hosts DetailLoadingFragment: it reads the SearchData extra "SEARTCHDATA" from the launching
 * intent, passes it to the fragment and shows the fragment. HTTP replies are handled by the
 * fragment, so this activity's handler is empty.
 */
package cn.pridavo.xlive.aui.loadpager;

import android.os.Bundle;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.utils.LogUtil;

/**
 * 加载页
 */
public class LoadingActivity extends BaseActivity {

    private DetailLoadingFragment detailLoadingFragment;
    private SearchData searchData;

    @Override
    public void onHttpHandle(String action, String data) {

    }

    @Override
    public void initFragment() {

        searchData = (SearchData) getIntent().getSerializableExtra("SEARTCHDATA");
        detailLoadingFragment = new DetailLoadingFragment();
        // This must happen before showNoPop, because the fragment's initData reads searchData.
        detailLoadingFragment.searchData = searchData;
        showNoPop(detailLoadingFragment);
        LogUtil.log("-------serchData:" + searchData);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_pager);
        initFragment();

    }
}
