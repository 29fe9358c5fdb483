/*
 * Side menu panel that switches between a logged-out view with register and login buttons and a
 * logged-in view showing the stored user's name, phone and avatar. The state is read from
 * SettingDao each time initLogin runs: after initData, on every onResume, and when a result with
 * code 1 comes back. EventBus name and avatar events update the logged-in view in place, so the
 * fragment registers in initData and unregisters in onDestroy. Menu clicks start other screens for
 * result with request code 2 and mostly set HomeActivity's isShare flag; the share row calls
 * HomeActivity.share instead.
 */
package cn.pridavo.xlive.aui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.checklog.CheckLogActivity;
import cn.pridavo.xlive.aui.event.ChangeNameEvent;
import cn.pridavo.xlive.aui.event.HeadImageEvent;
import cn.pridavo.xlive.aui.login.LoginActivity;
import cn.pridavo.xlive.aui.login.RegisterActivity;
import cn.pridavo.xlive.aui.myfavour.FavourActivity;
import cn.pridavo.xlive.aui.settings.SettingActivity;
import cn.pridavo.xlive.aui.share.ShareActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.CircleImageView;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

/**
 * 左侧栏
 */

public class LeftMenuFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Single shared instance created when the class loads; every caller using this field gets the
     * same fragment.
     */
    public static LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
    private LinearLayout mLlMenuInfo;
    private ImageView mIvMenuImage;
    private TextView mTvMenuName;
    private TextView mTvMenuPhone;
    private LinearLayout mLlMenuBtn;
    private CircleImageView mIvCircleImage;
    private Button mBtnMenuRegister;
    private Button mBtnMenuLogin;
    private LinearLayout mLlMenuCheckLog;
    private LinearLayout mLlMenuFavor;
    private LinearLayout mLlMenuShare;
    private LinearLayout mLlMenuInvite;
    private LinearLayout mLlMenuSetting;

    @Override
    public void onHttpHandle(String action, String data) {

    }

    /**
     * 初始化view
     */
    private void assignViews() {

        mLlMenuInfo = (LinearLayout) findViewById(R.id.ll_menu_info);
        mIvMenuImage = (ImageView) findViewById(R.id.iv_menu_image);
        mTvMenuName = (TextView) findViewById(R.id.tv_menu_name);
        mTvMenuPhone = (TextView) findViewById(R.id.tv_menu_phone);
        mLlMenuBtn = (LinearLayout) findViewById(R.id.ll_menu_btn);
        mIvCircleImage = (CircleImageView) findViewById(R.id.iv_circle_image);
        mBtnMenuRegister = (Button) findViewById(R.id.btn_menu_register);
        mBtnMenuLogin = (Button) findViewById(R.id.btn_menu_login);
        mLlMenuCheckLog = (LinearLayout) findViewById(R.id.ll_check_log);
        mLlMenuFavor = (LinearLayout) findViewById(R.id.ll_menu_favor);
        mLlMenuShare = (LinearLayout) findViewById(R.id.ll_share);
        mLlMenuInvite = (LinearLayout) findViewById(R.id.ll_menu_invite);
        mLlMenuSetting = (LinearLayout) findViewById(R.id.ll_setting);


        // The check log, favour, share, invite and setting rows also route into the one onClick
        // below, which tells them apart by view id.
        mBtnMenuRegister.setOnClickListener(this);
        mBtnMenuLogin.setOnClickListener(this);
        mLlMenuCheckLog.setOnClickListener(this);
        mLlMenuFavor.setOnClickListener(this);
        mLlMenuShare.setOnClickListener(this);
        mLlMenuInvite.setOnClickListener(this);
        mLlMenuSetting.setOnClickListener(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_left_menu, container, false);
    }

    @Override
    protected void initData() {
        // Pairs with the unregister in onDestroy; EventBus then calls the onEventMainThread
        // methods by their event parameter type.
        EventBus.getDefault().register(this);
        assignViews();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlMenuBtn.getLayoutParams();
        // Both panels get the same height, 30% of the screen: on a 1920 px screen that is (int)
        // 576.0 = 576 px, so switching between them keeps the header height.
        layoutParams.height = (int) (ScreenUtil.ScreenHeight(getActivity()) * 0.3);
        mLlMenuBtn.setLayoutParams(layoutParams);


        LinearLayout.LayoutParams infoLayoutParams = (LinearLayout.LayoutParams) mLlMenuInfo.getLayoutParams();
        infoLayoutParams.height = (int) (ScreenUtil.ScreenHeight(getActivity()) * 0.3);
        mLlMenuInfo.setLayoutParams(infoLayoutParams);


        // Must follow assignViews, since both state methods touch the views it finds.
        initLogin();
    }

    //初始化登录状态
    public void initLogin() {
        // A user whose user_id is 0 counts as logged out, just as a null user does.
        if (SettingDao.getInstance().getUser() != null && SettingDao.getInstance().getUser().data.user_id != 0) {
            showLoginState();
        } else {
            showDisLoginState();
        }
    }

    //未登录
    private void showDisLoginState() {
        mLlMenuBtn.setVisibility(View.VISIBLE);
        mLlMenuInfo.setVisibility(View.GONE);
    }

    //已经登录
    private void showLoginState() {
        mLlMenuBtn.setVisibility(View.GONE);
        mLlMenuInfo.setVisibility(View.VISIBLE);
        String name = SettingDao.getInstance().getUser().data.username;
        String phone = SettingDao.getInstance().getUser().data.mobile;
        // An empty name or phone leaves whatever text the view held before, so an earlier value
        // can remain.
        if (!TextUtils.isEmpty(name)) {
            mTvMenuName.setText(name);
        }

        if (!TextUtils.isEmpty(phone)) {
            mTvMenuPhone.setText(phone);
        }

        String face = SettingDao.getInstance().getUser().data.face;
        // With an avatar URL the plain image is hidden and Glide loads into the circular view with
        // its transition animation off; without one the plain image is shown instead.
        if (!TextUtils.isEmpty(face)) {
            mIvMenuImage.setVisibility(View.GONE);
            mIvCircleImage.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(face).dontAnimate().into(mIvCircleImage);
        } else {
            mIvMenuImage.setVisibility(View.VISIBLE);
            mIvCircleImage.setVisibility(View.GONE);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the result code is checked, so any request that returns code 1 refreshes the login
        // view; requestCode is not looked at.
        switch (resultCode) {
            case 1:
                initLogin();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume also covers returns from screens whose results are not
        // delivered to this fragment.
        initLogin();
    }

    @Override
    public void onClick(View v) {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if (v.getId() == mBtnMenuRegister.getId()) {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            // Started through the activity rather than the fragment, so its result arrives in the
            // host activity's onActivityResult, not in the one above.
            getActivity().startActivityForResult(intent, 2);
            // isShare is set after the start call in these branches; the share branch leaves it
            // unchanged.
            homeActivity.isShare = true;
        } else if (v.getId() == mBtnMenuLogin.getId()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 2);
            homeActivity.isShare = true;
        } else if (v.getId() == mLlMenuSetting.getId()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SettingActivity.class);
            startActivityForResult(intent, 2);
            homeActivity.isShare = true;
        } else if (v.getId() == mLlMenuShare.getId()) {
            homeActivity.share();
        } else {
            homeActivity.isShare = true;
            Intent intent = new Intent();
            // Only a null user is sent to login here, whereas initLogin also treats user_id 0 as
            // logged out.
            if (SettingDao.getInstance().getUser() == null) {
                intent.setClass(getActivity(), LoginActivity.class);
                ToastUtil.CenterShow(mContext, "请先登录！");
            } else if (v.getId() == mLlMenuCheckLog.getId()) {
                intent.setClass(getActivity(), CheckLogActivity.class);
            } else if (v.getId() == mLlMenuFavor.getId()) {
                intent.setClass(getActivity(), FavourActivity.class);
            } else if (v.getId() == mLlMenuInvite.getId()) {
                intent.setClass(getActivity(), ShareActivity.class);
            }
            // The check log, favour and invite rows and the login fallback all share request code
            // 2.
            startActivityForResult(intent, 2);
        }
    }


    /**
     * EventBus calls this on the main thread when a ChangeNameEvent is posted; the name is reread
     * from SettingDao because the event carries no data.
     */
    public void onEventMainThread(ChangeNameEvent e) {
        String name = SettingDao.getInstance().getUser().data.username;
        if (!TextUtils.isEmpty(name)) {
            mTvMenuName.setText(name);
        }
    }


    /**
     * Same avatar logic as showLoginState, rerun when a HeadImageEvent is posted.
     */
    public void onEventMainThread(HeadImageEvent e) {
        String face = SettingDao.getInstance().getUser().data.face;
        if (!TextUtils.isEmpty(face)) {
            mIvMenuImage.setVisibility(View.GONE);
            mIvCircleImage.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(face).dontAnimate().into(mIvCircleImage);
        } else {
            mIvMenuImage.setVisibility(View.VISIBLE);
            mIvCircleImage.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initData; without it EventBus would keep delivering events to
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
