/*
 * First-run guide screen: three full-screen images are paged by a ViewPager, with a row of dots
 * and a sliding index image beneath them. onCreate finds the views and measures the dot bitmaps,
 * then initPageData builds the pages and dots and places the index image from those measurements.
 * As the user drags, onPageScrolled moves the index image in proportion to the scroll, so it
 * glides between dot centres. Tapping the button on the last page opens the home screen and clears
 * the first-run flag.
 */
package cn.pridavo.xlive.aui.guide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.GuideAdapter;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.PrefUtils;
import cn.pridavo.xlive.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * Description: 引导页
 */

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context mContext;
    private ViewPager mVpGuide;
    private LinearLayout mLlDots;
    private ImageView mIvIndexView;
    private GuideAdapter guideAdapter;
    private ArrayList<View> mPageViews = new ArrayList<>();
    /**
     * One page and one dot are built per entry, so adding an image here adds both.
     */
    private int[] images = new int[]{R.mipmap.bg_start_01, R.mipmap.bg_start_02, R.mipmap.bg_start_03};
    private int dotWidth;//左侧index宽度
    private int dotMargin;//点与点的间隔
    private int bitmapWidth;//右侧bitmap宽度
    /**
     * Left margin of the first dot inside mLlDots, derived in initPageData; it is also the base
     * for the index image's margin.
     */
    private int fristDotMargin;

    @Override
    public void initFragment() {

    }

    @Override
    public void onHttpHandle(String action, String data) {

    }

    /**
     * 初始化view
     */
    private void assignViews() {

        mVpGuide = findViewById(R.id.vp_guide);
        mLlDots = findViewById(R.id.ll_dots);
        mIvIndexView = findViewById(R.id.iv_index_view);
        // 因为箭头有阴影部分，所以真实宽度小于获取的宽度，根据实际情况自己决定
        bitmapWidth = BitmapFactory.decodeResource(getResources(),
                R.mipmap.dot_press).getWidth() / 2;
        // Must be read before initPageData, which uses dotWidth in every spacing it computes.
        dotWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.i_start_dot).getWidth();

        LogUtil.log("====bitmapWidth:" + bitmapWidth);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_guide);
        // assignViews has to run first, because initPageData reads the widths it measures and the
        // views it finds.
        assignViews();
        initPageData();

    }

    private void initPageData() {

        //两点之间的间隔+一个点的宽度
        dotMargin = ScreenUtil.dip2px(mContext, 14) + dotWidth;
        //左侧第一个点与右侧箭头的间隔
        fristDotMargin = ScreenUtil.ScreenWidth(mContext) / 2 - dotMargin - dotWidth / 2 - dotWidth;

        LogUtil.log("===dotMargin:" + dotMargin + "====fristDotMargin:" + fristDotMargin);

        //初始化页面
        for (int i = 0; i < images.length; i++) {
            View view = View.inflate(mContext, R.layout.item_guide, null);
            ImageView iamgeView = view.findViewById(R.id.image_bg);
            iamgeView.setImageResource(images[i]);
            // Index 2 is the third and last page of the three images; only its button gets the
            // click listener, so it is the only way on from this screen.
            if (i == 2) {
                Button button = view.findViewById(R.id.btn_guide);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(this);
            }
            mPageViews.add(view);


            // 初始化点
            // -------------------------------------------------------------------------------
            ImageView image = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置点与点之间的距离
            if (i == 0) {
                params.leftMargin = fristDotMargin;// 首个点起始位置距离左边缘距离，也决定索引点的偏移量
            } else {
                params.leftMargin = dotMargin;// 每个点之间间隔，应与之后的索引点偏移量意义对应
            }
            image.setLayoutParams(params);
            image.setBackgroundResource(R.mipmap.i_start_dot);
            mLlDots.addView(image);
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvIndexView
                .getLayoutParams();

        // leftMargin plus half the dot_press width lands on the first dot's centre: with the
        // numbers above and bitmapWidth 15, the margin is 448 - 15 + 10 = 443 and 443 + 15 = 458.
        lp.leftMargin = fristDotMargin - bitmapWidth + dotWidth / 2;// 首个点起始位置-索引点图片宽度+点的宽度即中间位置（实际以屏幕中心位置为例）
        mIvIndexView.setLayoutParams(lp);

        guideAdapter = new GuideAdapter(mContext, mPageViews);
        mVpGuide.setAdapter(guideAdapter);
        // Scrolling is reported through this listener, and only onPageScrolled acts on it.
        mVpGuide.setOnPageChangeListener(this);

    }

    /**
     * 页面滑动
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicateScroll(position, positionOffset);

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        jump(HomeActivity.class);
        // Clearing the "ISFIRSTIN3" flag marks the guide as seen, and finish then closes this
        // screen.
        PrefUtils.setBoolean(mContext, "ISFIRSTIN3", false);
        finish();
    }

    /**
     * 根据滑动设置view
     *
     * @param position
     * @param positionOffset
     */
    private void indicateScroll(int position, float positionOffset) {
        // 箭头的偏移量
        int parentWidth = dotMargin + dotWidth;
        // position + positionOffset runs from 0 to images.length - 1. Each dot after the first
        // sits dotMargin past the previous dot's right edge, so with dotMargin 62 and dotWidth 20
        // the step between dot centres is 62 + 20 = 82 px, and halfway to page 1 is 41 px.
        float transX = (position + positionOffset) * parentWidth;

        // The translation adds to the leftMargin set in initPageData, so a value of 0 keeps the
        // image over the first dot.
        mIvIndexView.setTranslationX(transX);

    }
}
