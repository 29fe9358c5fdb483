/*
 * Shows the static activity_help layout under a title; it sends no requests, so the BaseActivity
 * callbacks are left empty.
 */
package cn.pridavo.xlive.aui.settings;

import android.os.Bundle;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;

/**
 * 帮助指南：静态的使用说明，文字在activity_help布局中
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initTitle("帮助指南");
	}

	@Override
	public void initFragment() {
	}

	@Override
	public void onHttpHandle(String action, String data) {
	}
}
