/*
 * Lists the comments for one hotel, given by the hotel_id intent extra, page by page with
 * pull-to-refresh and an optional keyword search. onCreate registers for action_getHotelComment,
 * builds the adapter and views, and requests page 1. Pull-down and the search button reload page
 * 1; pull-up requests the next page unless it would pass the total page count from the last reply.
 * onHttpHandle takes the page number and total pages from each reply and either replaces the
 * adapter rows for page 1 or adds them for later pages. The fields page, pageCoutn and keyword are
 * shared by the listeners, the reply handler and getHotelComment.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.HotelCommentAdapter;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.HotelCommentMsg;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HotelCommentActivity extends BaseActivity implements View.OnClickListener {
    private HotelCommentAdapter mHotelCommentAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private String className = getClass().getName();
    /**
     * className tags each request, and this action, built from it, is the one registered in
     * onCreate and matched in onHttpHandle.
     */
    private String action_getHotelComment = className + API.getHotelComment;
    private String hotel_id = "";
    private String keyword = "";
    /**
     * 1-based page of the last request. A reply overwrites it with the page the server reports.
     */
    private int page = 1;
    /**
     * Total pages reported by the last good reply. It stays 0 until then, so any pull-up before
     * the first reply takes the 没有更多 branch.
     */
    private int pageCoutn = 0;
    private RelativeLayout mMainContent;
    private EditText mEtInputContent;
    private TextView mTvDetailSerch, mTvSearchCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initReceiver(new String[]{action_getHotelComment});
        setContentView(R.layout.activity_hotel_comment_layout);
        mHotelCommentAdapter = new HotelCommentAdapter(HotelCommentActivity.this);
        initView();
        //初始化显示标题
        showSearchView(false);

        // pageCoutn is still at its initial 0 here, so the hotel id is read and page 1 is
        // requested when the activity is created.
        if (pageCoutn == 0) {
            hotel_id = getIntent().getStringExtra("hotel_id");
            showDialogProgress("获取数据，请稍等...");
            getHotelComment(page);
        }
    }

    /**
     * @category初始化输入发监听和隐藏关闭功能
     */
    private void initInputMethod() {
        InputMethodUtil inputMethodUtil = new InputMethodUtil(this);
        inputMethodUtil.setupUI(mMainContent, mEtInputContent);
    }

    private void initView() {
        // Both the back icon and advance_btn just finish the activity.
        findViewById(R.id.imgV_detail_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.advance_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMainContent = findViewById(R.id.main_content);
        mEtInputContent = findViewById(R.id.et_input_content);
        mTvDetailSerch = findViewById(R.id.tv_detail_serch);
        mTvSearchCancle = findViewById(R.id.tv_search_cancle);
        mPullRefreshListView = findViewById(R.id.pull_refresh_list);
        ILoadingLayout endLabels = mPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉可以加载更多");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("加载中");// 刷新时
        endLabels.setReleaseLabel("松开加载更多");// 下来达到一定距离时，显示的提示
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("上拉可以刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("松开后刷新");// 下来达到一定距离时，显示的提示

        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Stamps the current date and time as the last-updated text, then reloads
                        // page 1 with the current keyword.
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最新更新：" + label);
                        page = 1;
                        getHotelComment(page);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        page++;
                        // Worked example: with pageCoutn 3 and page 3, a pull-up makes page 4,
                        // which is past the end, so no request is sent. page stays above pageCoutn
                        // until a reload or reply resets it.
                        if (page > pageCoutn) {
                            ToastUtil.CenterShow(HotelCommentActivity.this, "没有更多");
                            // No request means no onHttpHandle call to stop the indicator, so it
                            // is stopped here after one second.
                            mPullRefreshListView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mPullRefreshListView.onRefreshComplete();
                                }
                            }, 1000);
                        } else {
                            getHotelComment(page);
                        }

                    }
                });
        ListView mlistView = mPullRefreshListView.getRefreshableView();
        // The adapter is set on the inner ListView of the pull-to-refresh wrapper.
        mlistView.setAdapter(mHotelCommentAdapter);
        initInputMethod();
        // 监听改变
        mEtInputContent.addTextChangedListener(new MyTextWatcher());
        // Focusing the input shows the search and cancel buttons. Only cancel hides them again.
        mEtInputContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchView(true);
                }
            }
        });
        mTvDetailSerch.setOnClickListener(this);
        mTvSearchCancle.setOnClickListener(this);
    }

    /**
     * @param isShowSearchView true 显示搜索 false 显示order 列表
     * @category显示搜索框
     */
    private void showSearchView(boolean isShowSearchView) {
        if (isShowSearchView) {
            mTvDetailSerch.setVisibility(View.VISIBLE);
            mTvSearchCancle.setVisibility(View.VISIBLE);
        } else {
            mTvDetailSerch.setVisibility(View.GONE);
            mTvSearchCancle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel clears the keyword and the box and hides the buttons, but sends no request, so
        // the rows shown stay as they are until the next load.
        switch (v.getId()) {
            case R.id.tv_search_cancle:
                keyword = "";
                mEtInputContent.setText("");
                showSearchView(false);
                break;

            case R.id.tv_detail_serch:
                keyword = mEtInputContent.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.CenterShow(this, "请输入搜索关键字！");
                    return;
                }
                showDialogProgress("获取数据，请稍等...");
                // A search starts again at page 1, so its reply replaces the rows shown.
                page = 1;
                getHotelComment(page);
                break;
        }
    }

    @Override
    public void initFragment() {

    }

    @Override
    public void onHttpHandle(String action, String data) {
        // 完成刷新
        mPullRefreshListView.onRefreshComplete();
        // 判断是否有网络
        // A failed next page puts the counter back, so the next pull-up asks for it again.
        if (TextUtils.isEmpty(data)) {
            dismissDialogProgress();
            if (page > 1) page--;
            return;
        }
        if (action.equals(action_getHotelComment)) {
            dismissDialogProgress();
            if (JsonUtil.getStatus(data) == 1) {
                LogUtil.log(data);
                HotelCommentMsg mHotelDetail = new Gson().fromJson(data,
                        HotelCommentMsg.class);
                if (mHotelDetail.data != null
                        && mHotelDetail.data.list != null) {

                    // Taking page from the reply keeps the counter in step with what the server
                    // actually returned.
                    pageCoutn = mHotelDetail.data.totalPage;
                    page = mHotelDetail.data.page;
                    // Page 1 replaces the adapter rows through SetDate; later pages are added
                    // through Update.
                    if (page == 1) {
                        mHotelCommentAdapter.SetDate(mHotelDetail.data.list);
                    } else {
                        mHotelCommentAdapter.Update(mHotelDetail.data.list);
                    }
                    // Reselecting the first visible row after the data change keeps the list at
                    // the same scroll position.
                    mPullRefreshListView
                            .getRefreshableView()
                            .setSelection(
                                    mPullRefreshListView.getRefreshableView()
                                            .getFirstVisiblePosition());
                } else {
                    // Status 1 but no data or list shows the server message and leaves page and
                    // rows unchanged.
                    ToastUtil.show(this, JsonUtil.getMsg(data));
                }
            } else if (page == 1) {
                // A failed first page empties the list by handing SetDate null.
                mHotelCommentAdapter.SetDate(null);
                ToastUtil.CenterShow(this, "暂无数据");
            } else {
                ToastUtil.CenterShow(this, JsonUtil.getMsg(data));
                // Puts the page back so that the next pull-up asks for it again.
                page--;
            }
        } else {
            // Non-empty replies for any other action only show their message.
            ToastUtil.show(this, JsonUtil.getMsg(data));
        }

    }

    /**
     * The page argument hides the field of the same name. hotel_id and keyword are read from the
     * fields when the call is made.
     */
    private void getHotelComment(int page) {
        HttpGetController.getInstance().getHotelComment(hotel_id, keyword,
                page, className);
    }

    // 搜索相关逻辑
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // keyword follows the raw text on every edit, so pull-down and pull-up also filter by
            // it; only the search button trims it.
            keyword = s + "";
            LogUtil.log("======searchData.keyword" + keyword);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
