/*
 * Hosts two login pages in a ViewPager, a password page and an SMS-code page, under a pair of tab
 * labels and a sliding indicator bar. A tab click moves the pager, and paging updates the tabs. A
 * disabled tab marks the current page. The indicator's start margin centres it under the first
 * tab, and scroll callbacks then shift it in step with the pages.
 */
package cn.pridavo.xlive.aui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.LoginAdapter;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.ScreenUtil;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {

    private TextView tab1;
    private TextView tab2;
    private ImageView back;
    private ViewPager viewPager;
    private View indicator;
    /**
     * Screen width in pixels, read once in initView; each tab is treated as half of it in the
     * indicator arithmetic.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run first, because the pager, tabs and back view it finds are used by the
        // calls that follow.
        initView();
        initViewPager();
        initListener();
        initInputMethod();
    }

    private void initInputMethod() {
        LinearLayout linearLayout = findViewById(R.id.ll_login_root);
        InputMethodUtil inputMethodUtil = new InputMethodUtil(this);
        inputMethodUtil.setupUI(linearLayout);
    }


    private void initViewPager() {
        // List order fixes the page indices: 0 is NormalLoginFragment and 1 is
        // NoPassWordLoginFragment. The tab handlers and tabChangeState rely on this order.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new NormalLoginFragment());
        fragments.add(new NoPassWordLoginFragment());
        LoginAdapter adapter = new LoginAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void initListener() {
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab click sets both enabled states directly and moves the pager;
                // onPageSelected then sets the same states again, so the two paths agree.
                tab1.setEnabled(false);
                tab2.setEnabled(true);
                viewPager.setCurrentItem(0);
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1.setEnabled(true);
                tab2.setEnabled(false);
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, so the indicator follows a drag and not just the
                // settled page.
                scrollIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabChangeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any position other than 0 or 1 leaves both tabs as they are.
     */
    private void tabChangeState(int position) {
        switch (position) {
            case 0:
                tab1.setEnabled(false);
                tab2.setEnabled(true);
                break;
            case 1:
                tab1.setEnabled(true);
                tab2.setEnabled(false);
                break;
        }
    }

    private void scrollIndicator(int position, float positionOffset) {
        // Moves the indicator by half a screen per page. With a width of 1080, position 0 and
        // offset 0.5 give 0.5 * 540 = 270 pixels, and page 1 settles at 540. screenWidth / 2 is
        // integer division, so a width of 1081 also gives 540.
        float translationX = (position + positionOffset) * (screenWidth / 2);
        ViewCompat.setTranslationX(indicator, translationX);
    }

    private void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.login_title));
        tab1 = findViewById(R.id.tv_login_tab_text_normal);
        tab1.setEnabled(false);
        tab2 = findViewById(R.id.tv_login_tab_text_no_password);
        tab2.setEnabled(true);
        indicator = findViewById(R.id.v_indicator);
        screenWidth = ScreenUtil.ScreenWidth(this);
        // A quarter of the width is the middle of the first tab, and subtracting half of 90dp
        // centres a 90dp span there. With a width of 1080 and dip2px returning 270, the margin is
        // 270 - 135 = 135.
        int paddingLeft = screenWidth / 4 - ScreenUtil.dip2px(this, 90) / 2;
        System.out.println(paddingLeft);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // This margin fixes the rest position; scrollIndicator only adds a translation on top of
        // it.
        layoutParams.setMargins(paddingLeft, 0, 0, 0);
        indicator.setLayoutParams(layoutParams);
        viewPager = findViewById(R.id.vp_login);
        back = findViewById(R.id.imgV_title_back);
    }

    @Override
    public void onHttpHandle(String action, String data) {

    }

    @Override
    public void initFragment() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
