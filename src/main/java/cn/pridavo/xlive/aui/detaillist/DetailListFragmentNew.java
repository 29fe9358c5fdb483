/*
 * Shows a paged list of search results for the SearchData held by the hosting DetailListActivity,
 * with a title bar that switches between a title and sort tabs and a keyword search box. initData
 * reads searchData, sends the first request unless rows were preloaded into dataListItem, and then
 * calls assignViews to wire the views, the adapter and pull-to-refresh. The same searchData object
 * is shared with the adapter and is changed in place by the text watcher, the sort tabs and the
 * click handlers. Pull-down, the search button and a tab change all go through setRefreshing to
 * reload page 1, while pull-up raises the page number. Replies come back to onHttpHandle under
 * action_getSearchData, and handlerDatailList replaces the rows for page 1 or appends them for
 * later pages.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.DetailListResAdapter;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 对酒店列表数据进行操作并显示的视图
 */
public class DetailListFragmentNew extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    /**
     * Flipped by each click on mMlSearch. True shows the search box; false shows the title and
     * sort tabs and reloads the list without a keyword.
     */
    private boolean isSearchView = false;
    private ImageView mImgVDetailTitleBack;
    private ImageView mIvDetailTitleMore;
    private TextView mTvDetailTitle;
    private LinearLayout mLlDetailSearch, mLlDetailOrder;
    private TextView mTvDetailSerch;
    private RadioGroup mRgTitle;
    private RadioButton mRbOrderList;
    private RadioButton mRbRecentlyForme;
    private RadioButton mRbMinOrder;
    private RelativeLayout mMlSearch;
    private TextView mTvSearchCancle;
    private PullToRefreshListView mPullRefreshListView;
    private EditText mEtInputContent;
    private LinearLayout mMainContent;
    private DetailListResAdapter adapter;
    //用来分页加载显示到ui的数据列表
    List<DetailList.DataEntity.DataListEntity> dataList;
    //data交流传输
    public DetailList.DataEntity dataListItem;
    /**
     * Underline under the selected sort tab, moved by initViewLine.
     */
    private View mViewLine;
    //查询条件需要的属性
    private SearchData searchData;
    /**
     * 数据列表的总条数
     */
    private int pageCoutn = 0;
    /**
     * className tags every request, and action_getSearchData adds API.getSearchData to it to form
     * the action this fragment registers for and matches in onHttpHandle.
     */
    String className = getClass().getName();
    String action_getSearchData = className + API.getSearchData;
    List<DetailList.DataEntity.DataListEntity> middlesSearchList = new ArrayList<DetailList.DataEntity.DataListEntity>();

    /**
     * dataList exists from construction, so assignViews can copy preloaded rows from dataListItem
     * into it before the adapter is built.
     */
    public DetailListFragmentNew() {
        dataList = new ArrayList<>();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent container, so the root view is not attached here and its
        // layout_ attributes are not measured against a container.
        return inflater.inflate(R.layout.fragment_detail_list, null);
    }

    /**
     * Must run after searchData has been read in initData, because the adapter is handed
     * searchData here. Initial state: tab line under position 0 and title mode shown.
     */
    private void assignViews() {
        mMainContent = (LinearLayout) findViewById(R.id.main_content);
        mImgVDetailTitleBack = (ImageView) findViewById(R.id.imgV_detail_title_back);
        mTvDetailTitle = (TextView) findViewById(R.id.tv_detail_title);
        mLlDetailSearch = (LinearLayout) findViewById(R.id.ll_detail_search);
        mEtInputContent = (EditText) findViewById(R.id.et_input_content);
        mTvDetailSerch = (TextView) findViewById(R.id.tv_detail_serch);
        mIvDetailTitleMore = (ImageView) findViewById(R.id.iv_detaile_title_more);
        mLlDetailOrder = (LinearLayout) findViewById(R.id.ll_detail_order);
        mRgTitle = (RadioGroup) findViewById(R.id.rg_title);
        mRbOrderList = (RadioButton) findViewById(R.id.rb_order_list);
        mRbRecentlyForme = (RadioButton) findViewById(R.id.rb_recently_forme);
        mRbMinOrder = (RadioButton) findViewById(R.id.rb_min_order);
        mViewLine = findViewById(R.id.view_line);
        mMlSearch = (RelativeLayout) findViewById(R.id.ll_search);
        mTvSearchCancle = (TextView) findViewById(R.id.tv_search_cancle);

        // Clicks go to onClick: the search area toggles modes, back pops the activity, and the
        // search text submits the keyword. Tab changes go to onCheckedChanged.
        mMlSearch.setOnClickListener(this);
        mImgVDetailTitleBack.setOnClickListener(this);
        mTvDetailSerch.setOnClickListener(this);
        mRgTitle.setOnCheckedChangeListener(this);
        //输入框处理
        mEtInputContent.addTextChangedListener(new MyTextWatcher());
        //获取刷新控件
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        //设置进入时或上拉时标签
        ILoadingLayout endLabels = mPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        // These labels belong to the end (bottom) indicator, which loads the next page.
        endLabels.setPullLabel("下拉可以加载更多");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("加载中");// 刷新时
        endLabels.setReleaseLabel("松开加载更多");// 下来达到一定距离时，显示的提示
        //设置下拉刷新
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(
                true, false);
        // These labels belong to the start (top) indicator, which reloads the first page.
        startLabels.setPullLabel("上拉可以刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("松开后刷新");// 下来达到一定距离时，显示的提示

        // OnRefreshListener2 gives separate callbacks: pull-down restarts at page 1 and pull-up
        // asks for the next page.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Stamps the current date and time as the last-updated text before the
                        // first page is requested again.
                        String label = DateUtils.formatDateTime(
                                getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最新更新：" + label);
                        //设置刷新条件  即恢复第一页数据为1
                        setRefreshing();


                    }

                    // The page number advances before the request. An empty reply for that page is
                    // reported as 没有更多 in handlerDatailList.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        //更新数据  根据页码在前面的数据上再进行追加
                        searchData.page++;
                        // pageCoutn is only logged here and is not used to stop the request.
                        LogUtil.log("searchData.page==" + searchData.page);
                        LogUtil.log("searchData.pageCoutn==" + pageCoutn);
                        getSearchData();
                    }
                });


        // 首先把已有的数据添加到adapter中
        if (dataListItem != null)
            dataList.addAll(dataListItem.getData());
        //组装数据
        adapter = new DetailListResAdapter(getActivity(), dataList);
        // The adapter gets the same searchData object the fragment later changes, and it is handed
        // over again after every load.
        adapter.setSearchData(searchData);
        // The adapter is set on the inner ListView that PullToRefreshListView wraps, not on the
        // wrapper.
        ListView listView = mPullRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        //设置展示
        if (adapter.getCount() > 0)
            adapter.getView(adapter.getCount() - 1, null, listView);
        //初始化标题横线位置
        initViewLine(0);
        //初始化显示标题
        showSearchView(false);
        //初始化输入法监听和隐藏关闭功能
        initInputMethod();
    }

    /**
     * @param isShowSearchView true 显示搜索  false 显示order 列表
     * @category显示搜索框
     */
    private void showSearchView(boolean isShowSearchView) {

        // Search mode hides the title and the more icon and shows the search bar and cancel text.
        // Order mode reverses this and also makes the order tabs visible.
        if (isShowSearchView) {
            mTvDetailTitle.setVisibility(View.GONE);
            mIvDetailTitleMore.setVisibility(View.GONE);

            mLlDetailSearch.setVisibility(View.VISIBLE);
            mTvSearchCancle.setVisibility(View.VISIBLE);
        } else {
            mLlDetailOrder.setVisibility(View.VISIBLE);
            mTvDetailTitle.setVisibility(View.VISIBLE);
            mIvDetailTitleMore.setVisibility(View.VISIBLE);
            mLlDetailSearch.setVisibility(View.GONE);
            mTvSearchCancle.setVisibility(View.GONE);
        }
    }

    /**
     * @category初始化输入发监听和隐藏关闭功能
     */
    private void initInputMethod() {
        // Passes the root layout and the input field to InputMethodUtil, which sets up the
        // keyboard handling for them.
        InputMethodUtil inputMethodUtil = new InputMethodUtil(getActivity());
        inputMethodUtil.setupUI(mMainContent, mEtInputContent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for action_getSearchData so that replies to getSearchData are delivered to
        // onHttpHandle.
        initReceiver();
    }

    /**
     * The host must be a DetailListActivity; any other activity fails at the cast. Without
     * searchData, HomeActivity is started, the views are still assigned, and the title is left
     * unset.
     */
    @Override
    protected void initData() {
        //获取需要访问网络的信息
        DetailListActivity detailList = (DetailListActivity) getActivity();
        searchData = detailList.searchData;
        if (searchData == null) {
            startActivity(new Intent(getActivity(), HomeActivity.class));
        } else if (dataListItem == null) {
            showDialogProgress("正在加载...");
            getSearchData();
        }

        //组装相关控件
        assignViews();

        //没有查询条件时不设置标题
        if (searchData == null) {
            // Without search conditions, type is unknown, so the title keeps its layout text.
            return;
        }

        //设置标题内容
        if (searchData.type == 1)
            mTvDetailTitle.setText("门票预订");
        else if (searchData.type == 2)
            mTvDetailTitle.setText("酒店预订");
    }

    /**
     * 初始化广播
     */
    private void initReceiver() {
        initReceiver(new String[]{action_getSearchData});

    }

    /**
     * 设置顶部的横杆
     *
     * @param viewPosition 选中标签的位置
     */
    private void initViewLine(int viewPosition) {
        //获取横线的布局参数
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewLine.getLayoutParams();
        // Worked example: on a 1080 px wide screen each tab is 360 px wide. Position 1 gives left
        // = 180 + 360 = 540. At density 3, 60 dp is 180 px, so the margin is 540 - 90 = 450, which
        // centres a 60 dp line under the second tab.
        int width = ScreenUtil.ScreenWidth(getActivity()) / 3;//三等分
        int left = width / 2 + viewPosition * width;
        //减去横线宽度的一半，使其居中
        int toXDelta = left - ScreenUtil.dip2px(getActivity(), 60) / 2;
        //设置偏移位置
        lp.setMargins(toXDelta, 0, 0, 0);
        // The new margins take effect only once the changed params are set back on the view.
        mViewLine.setLayoutParams(lp);
    }

    /**
     * Runs first on every response, even empty or foreign ones, so the pull indicator never keeps
     * spinning. A failed next page puts the page counter back, so the next pull-up asks for it again.
     */
    @Override
    public void onHttpHandle(String action, String data) {
        // 完成刷新  自动刷新
        mPullRefreshListView.onRefreshComplete();
        // 判断是否有网络
        if (TextUtils.isEmpty(data)) {
            // An empty reply still closes the progress dialog opened by whichever action sent the
            // request.
            dismissDialogProgress();
            // The guard keeps page at 1 or more, so a failed first load does not step below page
            // 1.
            if (searchData.page > 1) searchData.page--;
            return;
        }
        // Non-empty replies for other actions are ignored apart from stopping the refresh
        // indicator above.
        if (action.equals(action_getSearchData)) {
            dismissDialogProgress();
            // Status 1 is treated as success; any other status shows the server message and rolls
            // the page back.
            if (JsonUtil.getStatus(data) == 1) {
                LogUtil.log(data);
                // 进行数据处理并显示到列表
                handlerDatailList(data);
                LogUtil.log("==========详情页:" + data);
            } else {
                ToastUtil.show(getActivity(), JsonUtil.getMsg(data));
                if (searchData.page > 1) searchData.page--;
                return;
            }
        }
    }

    /**
     * 处理数据显示到列表中
     *
     * @param data
     */
    private void handlerDatailList(String data) {
        //获取数据对象
        DetailList detail = new Gson().fromJson(data, DetailList.class);
        //取出列表数据
        List<DetailList.DataEntity.DataListEntity> list = detail.data.getData();
        // detail.data.count, the total row count, is stored in pageCoutn, which is used only for
        // logging and for the empty-result check below.
        LogUtil.log("detail.data.count=======" + detail.data.count);
        //格式化数据
        pageCoutn = Integer.valueOf(detail.data.count);
        LogUtil.log("pageCoutn=======" + pageCoutn);

        /**
         * 第一页时清空之前的数据 其他页追加
         */
        if (searchData.page == 1) {
            // Page 1 always clears the old rows, even when the result is empty. Worked example:
            // page 1 with 0 rows shows the toast and leaves the list empty, while page 3 with 0
            // rows shows 没有更多 and keeps the rows already loaded.
            if (pageCoutn == 0 || list == null || list.size() == 0)
                ToastUtil.CenterShow(getActivity(), "无匹配酒店数据");
            // 下拉刷新执行的时候 清空之前的缓存数据
            dataList.clear();
        } else if (list == null || list.size() == 0) {
            // A later page with no rows leaves searchData.page at the number just requested.
            ToastUtil.CenterShow(getActivity(), "没有更多");
        }
        // 把第一页或者其他页的数据添加到列表中，分页加载到dataList里面
        if (list != null)
            dataList.addAll(list);
        //维护adapter中的搜索条件
        adapter.setSearchData(searchData);
        //更新list数据
        adapter.notifyDataSetChanged();
        // After a fresh first page the list scrolls back to the top, so the new results start in
        // view. Appended pages keep the scroll position.
        if (searchData.page == 1) {
            mPullRefreshListView.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id because one listener serves the search area, the back icon and
        // the search text.
        if (mMlSearch.getId() == v.getId()) {
            //对标题操作来转换为搜索和order
            isSearchView = !isSearchView;
            //跟新视图
            setTitileView();
        } else if (mImgVDetailTitleBack.getId() == v.getId()) {
            //返回上一个界面
            ((BaseActivity) getActivity()).popBack();
        } else if (mTvDetailSerch.getId() == v.getId()) {
            //获取输入框的内容
            searchData.keyword = mEtInputContent.getText().toString().trim();
            // The keyword was already stored trimmed on the line above, so an all-blank input is
            // stored as empty before the toast and the early return.
            if (TextUtils.isEmpty(searchData.keyword)) {
                ToastUtil.CenterShow(getActivity(), "请输入关键字");
                return;
            }
            // 每次点击刷新都是第一页
            setRefreshing();
        }
    }

    /**
     * @category跟新页面根据搜索还是order
     */
    private void setTitileView() {
        // Entering search mode only changes the views and opens the keyboard. Leaving it drops the
        // keyword and reloads the unfiltered first page.
        if (isSearchView) {
            //显示搜索样式页面
            showSearchView(true);
            //显示光标
            mEtInputContent.requestFocus();
            //并且开启输入方法
            ScreenUtil.showKeyBroad(mEtInputContent);

        } else {
            // 思路 把暂存的第一页数据清空  然后重新根据参数查询加载后台
            // 显示order等内容
            showSearchView(false);
            //清空数据列表
            dataList.clear();
            // The rows are cleared at once so the old search results disappear while the new
            // request is in flight.
            adapter.notifyDataSetChanged();
            searchData.keyword = "";
            searchData.page = 1;
            // The adapter is given searchData again after the keyword and page reset.
            adapter.setSearchData(searchData);
            //获取网络数据
            showDialogProgress("查询数据，请稍等...");
            getSearchData();
        }
    }

    /**
     * Sends whatever searchData holds at that moment, including page, keyword and order_type. The
     * page number later decides in handlerDatailList whether the reply replaces the rows or is
     * appended to them.
     */
    public void getSearchData() {
        /**
         * 根据传入的searchData参数进行网络访问
         **/
        HttpGetController.getInstance().getSearchData(searchData, className);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 重置刷新条件
     */
    public void setRefreshing() {
        //重置请求表单 并加载相关的网络数据 而达到了更新列表数据的目的
        searchData.page = 1;
        // Resetting page to 1 makes handlerDatailList clear the old rows when the reply arrives,
        // so the list is rebuilt rather than appended to.
        getSearchData();
    }

    /**
     * 文本改变监听器
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The keyword follows the raw, untrimmed text on every edit, so a pull-down or pull-up
            // also searches with whatever is typed, even if the search button was never pressed.
            searchData.keyword = s + "";
            LogUtil.log("======searchData.keyword" + searchData.keyword);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab positions 0, 1 and 2 map to order_type 0, 3 and 1. Each tab moves the underline and
        // reloads from page 1.
        if (checkedId == mRbOrderList.getId()) {
            showDialogProgress("获取数据，请稍等...");
            initViewLine(0);
            searchData.order_type = 0;
            setRefreshing();
        } else if (checkedId == mRbRecentlyForme.getId()) {
            showDialogProgress("获取数据，请稍等...");
            initViewLine(1);
            // Position 1 sets order_type to 3, not 1; the third tab uses 1.
            searchData.order_type = 3;
            setRefreshing();
        } else if (checkedId == mRbMinOrder.getId()) {
            showDialogProgress("获取数据，请稍等...");
            initViewLine(2);
            searchData.order_type = 1;
            setRefreshing();
        }
    }

}
