/*
 * Shows a waiting screen while a hotel search request runs, then hands the result to the detail
 * list screen. initData starts the frame animation, sets a tip from the star level and sends the
 * request tagged with the class name; the reply comes back through onHttpHandle. A count of "0"
 * closes the host activity with a toast. Any other count runs a counter from 1 to that number, and
 * when it reaches the end it opens DetailListActivity with both the search input and the server
 * data. An empty reply or a status other than 1 makes the image tappable so the user can retry;
 * searchData must be set before initData runs.
 */
package cn.pridavo.xlive.aui.loadpager;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.DetailListActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import com.google.gson.Gson;

/**
 * 加载进度页
 */
public class DetailLoadingFragment extends BaseFragment implements View.OnClickListener {

    String className = getClass().getName();
    /**
     * Action key that initData registers and onHttpHandle matches; it is built from the same
     * className that getSearchData passes to the controller.
     */
    String action_getSearchData = className + API.getSearchData;

    private ImageView mIvLoadingPhoto;
    private TextView mTvLoadingContent;
    private TextView mTvLoadingTip;
    public SearchData searchData;
    private ValueAnimator values;
    //动图
    private int[] images = {R.mipmap.loading0, R.mipmap.loading1, R.mipmap.loading2, R.mipmap.loading3, R.mipmap.loading4, R.mipmap.loading5, R.mipmap.loading7, R.mipmap.loading8, R.mipmap.loading9};
    private FramesSequenceAnimation framesSequenceAnimation;


    private void assignViews() {
        mIvLoadingPhoto = (ImageView) findViewById(R.id.iv_loading_photo);
        mTvLoadingContent = (TextView) findViewById(R.id.tv_loading_content);
        mTvLoadingTip = (TextView) findViewById(R.id.tv_loading_tip);
        // The frames come from the feed_icons array resource, not from the images field above.
        framesSequenceAnimation = new FramesSequenceAnimation(getActivity(), mIvLoadingPhoto, R.array.feed_icons, 5);
        framesSequenceAnimation.start();
        mTvLoadingContent.setText("酒店正在抢单...");
        mIvLoadingPhoto.setOnClickListener(this);
        // Starts disabled so taps only retry after loadError re-enables it.
        mIvLoadingPhoto.setEnabled(false);
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_loading, null);
    }

    @Override
    protected void initData() {
        // Registered before getSearchData at the end of this method, so the reply already has a
        // receiver.
        initReceiver(new String[]{action_getSearchData});
        assignViews();

        // Level 3 suggests four and five star hotels and level 4 suggests five star; every other
        // level clears the tip.
        if (searchData.star_level == 3) {
            mTvLoadingTip.setText("四星/五星也有匹配的酒店呦");
        }else if (searchData.star_level == 4) {
            mTvLoadingTip.setText("五星也有匹配的酒店呦");
        } else {
            mTvLoadingTip.setText("");
        }

        getSearchData();
    }

    @Override
    public void onHttpHandle(String action, String data) {
        LogUtil.log("==========Loading详情页:" + data);
        // An empty reply counts as a failure whatever the action is.
        if (TextUtils.isEmpty(data)) {
            dismissDialogProgress();
            loadError();
        } else {
            if (action.equals(action_getSearchData)) {
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    handlerDatailList(data);
                } else {
                    loadError();
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                }
            }
        }

    }

    DetailList detail;

    private void handlerDatailList(String data) {
        detail = new Gson().fromJson(data, DetailList.class);
        // The count arrives as a string, so zero is matched as the text "0".
        if (detail.data.count.equals("0")) {
        // The cast requires this fragment to be hosted by LoadingActivity.
        LoadingActivity loadingActivity = (LoadingActivity) mContext;
            ToastUtil.show(mContext, "没有酒店匹配,请重新输入价格");
            loadingActivity.finish();
        }else{
            // For a count of "12", the animator emits values from 1 to 12 over 3000 ms, and the
            // label is updated on each frame.
            values = ValueAnimator.ofInt(1, Integer.parseInt(detail.data.count));
            values.setDuration(3000);
            values.start();
            values.addUpdateListener(new MyUpdateAmin());

        }

    }

    private class MyUpdateAmin implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Integer intteger = (Integer) animation.getAnimatedValue();
            mTvLoadingContent.setText(intteger + "家酒店正在抢单...");

            // ofInt delivers its exact end value on the last frame, so this branch runs once, when
            // the counter reaches count; with "1" the first value already matches.
            if (intteger == Integer.parseInt(detail.data.count)) {
                closeAnimation();
                Intent intent = new Intent(mContext, DetailListActivity.class);
                intent.putExtra("SEARTCHDATA", searchData);
                intent.putExtra("SEARCH_FOR_SERVER_DATA", detail.data);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * The image stays disabled while a request is in flight, which blocks a second retry.
     */
    public void getSearchData() {
        mIvLoadingPhoto.setEnabled(false);
        HttpGetController.getInstance().getSearchData(searchData, className);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        closeAnimation();
    }

    @Override
    public void onClick(View v) {
        // Retry path: the animation and label are restored before the same request is sent again.
        if (v.getId() == mIvLoadingPhoto.getId()) {
            mIvLoadingPhoto.setEnabled(false);
            framesSequenceAnimation.start();
            mTvLoadingContent.setText("酒店正在抢单...");
            getSearchData();
        }
    }

    /**
     * Called from the listener, loadError and onDestroy; nulling values makes a second call skip
     * the cancel.
     */
    private void closeAnimation() {
        framesSequenceAnimation.stop();
        if (values != null) {
            values.cancel();
            values = null;
        }
    }

    private void loadError() {
        mIvLoadingPhoto.setEnabled(true);
        mTvLoadingContent.setText("加载失败,点击图片重新加载!");
        closeAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The drawable's callback is detached and the image cleared, so after onStop the ImageView
        // shows nothing.
        Drawable d = mIvLoadingPhoto.getDrawable();
        if (d != null) {
            d.setCallback(null);
        }

        mIvLoadingPhoto.setImageDrawable(null);
        mIvLoadingPhoto.setBackgroundDrawable(null);

        if (framesSequenceAnimation != null)
            framesSequenceAnimation.stop();
    }
}
