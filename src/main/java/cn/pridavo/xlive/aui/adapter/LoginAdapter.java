/*
 * Pages through the fragments in the given list, one page per element in list order;
 * FragmentPagerAdapter adds each one through the given FragmentManager.
 */
package cn.pridavo.xlive.aui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 登录页两个登录方式（密码登录/验证码登录）的页面适配器
 */
public class LoginAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public LoginAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
