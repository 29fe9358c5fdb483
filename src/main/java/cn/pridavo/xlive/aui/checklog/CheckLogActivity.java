/*
 * Hosts the order-record list fragment and reloads it after login. onCreate sets the layout and
 * then calls initFragment, which creates CheckLogFragment and shows it through showFirst. When a
 * started activity returns result code 1 for request code 1000, the fragment fetches its first
 * page again.
 */
package cn.pridavo.xlive.aui.checklog;

import android.content.Intent;
import android.os.Bundle;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.utils.LogUtil;

/**
 * 入住记录
 */
public class CheckLogActivity extends BaseActivity{

	@Override
	public void onHttpHandle(String action, String data) {
		
	}
	private CheckLogFragment checkLogFragment;

	@Override
	public void initFragment(){
		checkLogFragment = new CheckLogFragment();
		showFirst(checkLogFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_log);
		initFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.log("=====activityrequestCode:" + requestCode +
				"=======resultCode" + resultCode + "=====data" + data);
		// Request code 1000 is the login screen that CheckLogFragment.getCheckLog opens on this
		// activity. Result code 1 reloads page 1 of whichever tab the fragment has selected.
		if (resultCode == 1 && requestCode == 1000) {
			checkLogFragment.getCheckLog(1, 10);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
