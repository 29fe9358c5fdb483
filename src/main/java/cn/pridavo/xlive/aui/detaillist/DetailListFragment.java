/*
 * Shows a paged list of ticket or hotel search results, fed by the SearchData object taken from
 * the hosting DetailListActivity. Refresh, load-more, the three sort tabs and the search button
 * all change that shared object's page, keyword or order_type and then call getSearchData.
 * Responses come back to onHttpHandle under action_getSearchData. Page 1 replaces dataList and
 * later pages append to it; the adapter reads the same list. A search toggle stashes the
 * unfiltered rows and page, then restores them on leaving.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.DetailListAdapter;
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
import cn.pridavo.xlive.view.superrecyclerview.OnMoreListener;
import cn.pridavo.xlive.view.superrecyclerview.SuperRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DetailListFragment extends BaseFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnMoreListener,
		RadioGroup.OnCheckedChangeListener {

	private SuperRecyclerView mRecycleV;
	private LinearLayout mMainContent;
	private TextView mTvDetailTitle;
	private ImageView mImgVDetailTitleBack;
	private EditText mEtInputContent;
	private TextView mTvDetailSerch;
	/**
	 * When set before initData runs, the initial request and progress dialog are skipped, and
	 * initRecycle seeds the list from this item's rows instead.
	 */
	public DetailList.DataEntity dataListItem;
	private ImageView mIvDetailTitleMore;
	private DetailListAdapter adapter;
	private RadioGroup mRgTitle;
	private RadioButton mRbOrderList;
	private RadioButton mRbRecentlyForme;
	private RadioButton mRbMinOrder;
	private View mViewLine;
	private LinearLayout mLlDetailSearch;
	private RelativeLayout mMlSearch;
	private LinearLayout mLlDetailOrder;
	private TextView mTvSearchCancle;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout_ attributes are not
		// applied against the container.
		return inflater.inflate(R.layout.fragment_detail_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers for action_getSearchData through the base class, so responses to getSearchData
		// reach onHttpHandle; mRecycleV is dereferenced next, so initData must already have run
		// assignViews.
		initReceiver();
		mRecycleV.getEmptyView().setVisibility(View.GONE);
		mRecycleV.setRefreshing(false);
	}

	@Override
	protected void initData() {
		DetailListActivity detailList = (DetailListActivity) getActivity();
		searchData = detailList.searchData;
		// Without search data there is nothing to query, so the home screen is opened instead;
		// views are still assigned, but the method returns before setting a title.
		if (searchData == null) {
			startActivity(new Intent(getActivity(), HomeActivity.class));
		} else {
			if (dataListItem == null) {
				showDialogProgress("正在加载...");
				// The request goes out before assignViews; onHttpHandle uses mRecycleV and
				// adapter, which assignViews creates later in this same call.
				getSearchData();
			}
		}
		assignViews();
		if (searchData == null) {
			return;
		}
		// Only types 1 and 2 set a title; any other type keeps the layout's text.
		if (searchData.type == 1) {
			mTvDetailTitle.setText("门票预订");
		} else if (searchData.type == 2) {
			mTvDetailTitle.setText("酒店预订");
		}
	}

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
		// The shared layout shows the pull-to-refresh list; this fragment shows its recycler instead.
		mRecycleV = (SuperRecyclerView) findViewById(R.id.srv_detail_list);
		mRecycleV.setVisibility(View.VISIBLE);
		findViewById(R.id.pull_refresh_list).setVisibility(View.GONE);
		mMlSearch.setOnClickListener(this);
		mImgVDetailTitleBack.setOnClickListener(this);
		mTvDetailSerch.setOnClickListener(this);
		mRgTitle.setOnCheckedChangeListener(this);
		// Every edit is copied into searchData.keyword at once, so later refreshes and pages use
		// the typed text even if search was never pressed.
		mEtInputContent.addTextChangedListener(new MyTextWatcher());
		// Must run after mRecycleV is assigned above; it also builds the adapter that
		// setTitileView and handlerDatailList rely on.
		initRecycle();
		initViewLine(0);
		showSearchView(false);
		initInputMethod();
	}

	/**
	 * The search branch never hides mLlDetailOrder; only the false branch touches it, making it
	 * visible.
	 */
	private void showSearchView(boolean isShowSearchView) {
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

	private void initInputMethod() {
		InputMethodUtil inputMethodUtil = new InputMethodUtil(getActivity());
		inputMethodUtil.setupUI(mMainContent, mEtInputContent);
	}

	private void initRecycle() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity()) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// Asks the layout manager to lay out 10 extra pixels of items beyond the visible
				// area.
				return 10;
			}
		};
		mRecycleV.setLayoutManager(linearLayoutManager);
		mRecycleV.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
		mRecycleV.setRefreshListener(this);
		// Registers this fragment as the OnMoreListener with 10; removeMoreListener elsewhere
		// turns paging off until this is called again.
		mRecycleV.setupMoreListener(this, 10);
		if (dataListItem != null) {
			dataList.addAll(dataListItem.getData());
		}
		// The adapter holds this same dataList, so each later clear or addAll followed by
		// notifyDataSetChanged shows up in the list.
		adapter = new DetailListAdapter(getActivity(), dataList);
		adapter.setSearchData(searchData);
		mRecycleV.setAdapter(adapter);
	}

	private boolean isSearchView = false;
	List<DetailList.DataEntity.DataListEntity> dataList = new ArrayList<DetailList.DataEntity.DataListEntity>();
	// 作为搜索界面中间数据存放与恢复。dataList
	List<DetailList.DataEntity.DataListEntity> middlesSearchList = new ArrayList<DetailList.DataEntity.DataListEntity>();

	// The page reached before search mode, restored with the stashed rows on leaving.
	private int middlesSearchPage = 1;

	/**
	 * Entering search mode stashes the current rows and page in middlesSearchList and
	 * middlesSearchPage and empties the list, so search results start blank. Leaving restores both
	 * and clears the keyword, so the next page continues the unfiltered list.
	 */
	private void setTitileView() {
		if (isSearchView) {
			showSearchView(true);
			// Paging stays off in search mode until a submitted search goes through setRefreshing,
			// which turns it back on.
			mRecycleV.removeMoreListener();
			mEtInputContent.requestFocus();
			ScreenUtil.showKeyBroad(mEtInputContent);
			middlesSearchList.clear();
			middlesSearchList.addAll(dataList);
			middlesSearchPage = searchData.page;
			dataList.clear();
			adapter.notifyDataSetChanged();
		} else {
			showSearchView(false);
			mRecycleV.setupMoreListener(this, 10);
			dataList.clear();
			LogUtil.log("====middlesSearchList:" + middlesSearchList.size());
			dataList.addAll(middlesSearchList);
			adapter.notifyDataSetChanged();
			// Only the keyword is reset; order_type keeps whatever tab was chosen while searching.
			searchData.keyword = "";
			searchData.page = middlesSearchPage;
			adapter.setSearchData(searchData);
		}
	}

	/**
	 * Computes the left margin that centers a 60dp span under tab viewPosition of three equal
	 * tabs. Example: a 1080px screen gives width 360 and avg 180; 60dp at density 3 is 180px, so
	 * wy is 90; tab 1 gives 360 + 180 - 90 = 450.
	 */
	private void initViewLine(int viewPosition) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewLine
				.getLayoutParams();
		int width = ScreenUtil.ScreenWidth(getActivity()) / 3;
		int avg = width / 2;
		int wy = ScreenUtil.dip2px(getActivity(), 60) / 2;
		int left = viewPosition * width + avg - wy;
		lp.setMargins(left, 0, 0, 0);
		mViewLine.setLayoutParams(lp);
	}

	private void initReceiver() {
		initReceiver(new String[] { action_getSearchData });
	}

	String className = this.getClass().getName();
	/**
	 * onHttpHandle acts only on responses tagged with this combined class-name-plus-API string.
	 */
	String action_getSearchData = className + API.getSearchData;
	private SearchData searchData;

	@Override
	public void onHttpHandle(String action, String data) {
		// An empty response still stops the progress dialog and both spinners, whatever its
		// action. A failed next page puts the page counter back, so it is asked for again.
		if (TextUtils.isEmpty(data)) {
			dismissDialogProgress();
			mRecycleV.setRefreshing(false);
			mRecycleV.setLoadingMore(false);
			// Example: if page 3 comes back empty, page goes back to 2, and the next onMoreAsked
			// asks for 3 again.
			if (searchData.page > 1) searchData.page--;
		} else {
			// Non-empty responses for any other action are ignored, spinners included.
			if (action.equals(action_getSearchData)) {
				dismissDialogProgress();
				mRecycleV.setRefreshing(false);
				mRecycleV.setLoadingMore(false);
				// Status 1 is success; otherwise the server message is toasted and the page
				// increment is undone.
				if (JsonUtil.getStatus(data) == 1) {
					LogUtil.log(data);
					handlerDatailList(data);
					LogUtil.log("==========详情页:" + data);
				} else {
					ToastUtil.show(getActivity(), JsonUtil.getMsg(data));
					if (searchData.page > 1) searchData.page--;
				}
			}
		}
	}

	private void handlerDatailList(String data) {
		DetailList detail = new Gson().fromJson(data, DetailList.class);
		List<DetailList.DataEntity.DataListEntity> list = detail.data.getData();
		// Page 1 replaces the rows, whether it comes from a refresh, a tab change or a search;
		// later pages append.
		if (searchData.page == 1) {
			dataList.clear();
		}
		dataList.addAll(list);
		adapter.setSearchData(searchData);
		adapter.notifyDataSetChanged();
		// Paging stops on an empty page or once all rows are loaded. Example: with count "25" and
		// ten rows per page, the third page brings dataList to 25, which is at least 25, so the
		// listener is removed.
		if (list.isEmpty() || dataList.size() >= Integer.parseInt(detail.data.count)) {
			mRecycleV.removeMoreListener();
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id, so each clickable view needs a distinct id.
		if (mMlSearch.getId() == v.getId()) {
			isSearchView = !isSearchView;
			setTitileView();
		} else if (mImgVDetailTitleBack.getId() == v.getId()) {
			((BaseActivity) getActivity()).popBack();
		} else if (mTvDetailSerch.getId() == v.getId()) {
			// The trimmed text is stored even when empty, so a rejected search still leaves
			// keyword blank.
			searchData.keyword = mEtInputContent.getText().toString().trim();
			if (TextUtils.isEmpty(searchData.keyword)) {
				ToastUtil.CenterShow(getActivity(), "请输入关键字");
			} else {
				setRefreshing();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 and turns paging back on, in case handlerDatailList
		// removed it after the last page.
		searchData.page = 1;
		mRecycleV.setupMoreListener(this, 10);
		LogUtil.log("========onRefresh");
		getSearchData();
	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
			int maxLastVisiblePosition) {
		// The page is raised before the request; onHttpHandle lowers it again if the response is
		// empty or fails.
		searchData.page++;
		getSearchData();
	}

	public void getSearchData() {
		HttpGetController.getInstance().getSearchData(searchData, className);
	}

	class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Appending "" turns the CharSequence into a String snapshot of the field.
			searchData.keyword = s + "";
			LogUtil.log("======searchData.keyword" + searchData.keyword);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops both spinners so they are not left running if a response never arrives.
		if (mRecycleV.isLoadingMore()) {
			mRecycleV.setLoadingMore(false);
		}
		mRecycleV.setRefreshing(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The same reset as onDestroy, run each time the fragment stops.
		if (mRecycleV.isLoadingMore()) {
			mRecycleV.setLoadingMore(false);
		}
		mRecycleV.setRefreshing(false);
	}

	public void setRefreshing() {
		// Any search, tab change or button refresh starts from page 1 and the top of the list,
		// with the spinner shown by code because no swipe started it.
		searchData.page = 1;
		mRecycleV.getRecyclerView().scrollToPosition(0);
		mRecycleV.setRefreshing(true);
		mRecycleV.setupMoreListener(this, 10);
		getSearchData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tabs map to order_type 0, 3 and 1 in that order; each one moves the indicator and
		// reloads from page 1.
		if (checkedId == mRbOrderList.getId()) {
			initViewLine(0);
			searchData.order_type = 0;
			mRecycleV.getRecyclerView().scrollToPosition(0);
			setRefreshing();
		} else if (checkedId == mRbRecentlyForme.getId()) {
			initViewLine(1);
			searchData.order_type = 3;
			mRecycleV.getRecyclerView().scrollToPosition(0);
			setRefreshing();
		} else if (checkedId == mRbMinOrder.getId()) {
			initViewLine(2);
			searchData.order_type = 1;
			mRecycleV.getRecyclerView().scrollToPosition(0);
			setRefreshing();
		}
	}
}
