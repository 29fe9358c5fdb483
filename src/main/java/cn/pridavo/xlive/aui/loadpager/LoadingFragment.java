/*
 * Plays a GIF while a label counts from 1 to 1000 over 3 seconds, and sends no network request.
 * When the count ends, it runs the loading_root view animation on the root layout. When that
 * animation ends, it asks the host LoadingActivity to jump to DetailListActivity and closes the
 * host.
 */
package cn.pridavo.xlive.aui.loadpager;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.DetailListActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.utils.LogUtil;

import com.ant.liao.GifView;

/**
 * 加载进度页
 */
public class LoadingFragment extends BaseFragment {

    private GifView mGfLoadingPhoto;
    private TextView mTvLoadingHouseCount;


    private LinearLayout mLlLoadingRoot;

    private void assignViews() {
        mGfLoadingPhoto = (GifView) findViewById(R.id.gf_loading_photo);
        mTvLoadingHouseCount = (TextView) findViewById(R.id.tv_loading_house_count);
        mLlLoadingRoot = (LinearLayout) findViewById(R.id.ll_loading_root);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, null);
    }

    @Override
    protected void initData() {
        assignViews();
        // The GIF is set before the counter starts, so it plays while the label counts.
        mGfLoadingPhoto.setGifImage(R.drawable.gif_loading);
        mGfLoadingPhoto.setGifImageType(GifView.GifImageType.COVER);
        // A local animator that no field holds; it runs from 1 to 1000 in 3000 ms.
        ValueAnimator values = ValueAnimator.ofInt(1, 1000);
        values.setDuration(3000);
        values.start();
        values.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               Integer intteger = (Integer) animation.getAnimatedValue();
                LogUtil.log("--------"+intteger);
                mTvLoadingHouseCount.setText("目前前已经有"+intteger+"家酒店匹配你的价格");
                // The int value is 1 + (int)(fraction × 999), which reaches 1000 only at fraction
                // 1, so this block runs once, on the final frame.
                if(intteger==1000){
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.loading_root);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The cast requires LoadingActivity as host; the jump happens only
                            // after the exit animation ends.
                            LoadingActivity loadingActivity = (LoadingActivity) getActivity();
                            loadingActivity.jump(DetailListActivity.class);
                            loadingActivity.finish();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLlLoadingRoot.startAnimation(anim);

                }
            }
        });
    }

    @Override
    public void onHttpHandle(String action, String data) {

    }


}
