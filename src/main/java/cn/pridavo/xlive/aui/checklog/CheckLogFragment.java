/*
 * Shows the user's orders in one pull-to-refresh list with four tabs, types 0 to 3. Each tab has
 * its own list, adapter and page counter, and the type field marks which tab is on screen. Tab
 * changes, pulls and the first load all go through getCheckLog, which tags each request with
 * className plus type. onHttpHandle maps each reply back to its tab through action_getCheckLog,
 * and handlerCheckLog then replaces or appends that tab's rows. Cancel and delete taps come from
 * the adapters and keep the hotel and order ids, so that a confirmation dialog can send the
 * request again.
 */
package cn.pridavo.xlive.aui.checklog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.OrderListAdapter;
import cn.pridavo.xlive.aui.adapter.OrderListAdapter.OnCancelDialogListener;
import cn.pridavo.xlive.aui.adapter.OrderListAdapter.OnDeleteDialogListener;
import cn.pridavo.xlive.aui.login.LoginActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.CheckLogData;
import cn.pridavo.xlive.bean.CheckLogData.DataEntity.OrderEntity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckLogFragment extends BaseFragment implements OnCancelDialogListener,
		OnDeleteDialogListener,
		android.widget.RadioGroup.OnCheckedChangeListener {

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Indicator bar under the tab row, moved by initViewLine.
	 */
	private View mViewAddrLine;
	private ListView mlistView;
	/**
	 * Prefix of every request tag this fragment sends or listens for.
	 */
	public String className = getClass().getName();
	/**
	 * Each tab's list request goes out under className plus the tab's type, so its reply names the
	 * tab that asked for it, in whatever order the replies come back.
	 */
	public String[] action_getCheckLog = { className + 0 + API.getCheckLog, className + 1 + API.getCheckLog,
			className + 2 + API.getCheckLog, className + 3 + API.getCheckLog };
	/**
	 * Action by which cancel replies are recognised. It is registered with the list actions in
	 * onActivityCreated.
	 */
	public String action_setCancelPay = className + API.setCancelPay;
	// 分页
	private int pageNum = 1;
	private int pageNumPay = 1;
	private int pageNumNotPay = 1;
	private int pageNumCancel = 1;

	private int pageCoutnCancel = 0;
	/**
	 * Builder shared by the cancel and delete dialogs. It is created on first use and dropped in
	 * onDestroy.
	 */
	private AlertDialog.Builder dialog;
	private int pagesize = 10;
	/**
	 * Tab on screen, 0 to 3. getCheckLog sends it as the list filter and as part of the tag, so it
	 * must be set before any load.
	 */
	private int type = 0;
	/**
	 * Order and hotel of the last cancel or delete tap, kept for the confirm button.
	 */
	private int mOrder;
	private String hotelID;
	private OrderListAdapter adapter;
	private OrderListAdapter adapterPay;
	private OrderListAdapter adapterNotPay;
	private OrderListAdapter adapterCancel;
	private RadioGroup mRgAddrTitle;
	private RadioButton mAllOrderRad;
	private RadioButton mWcOrderRad;
	private RadioButton mNotPayOrderRad;
	private RadioButton mCancelPayRad;

	/**
	 * Rows per tab, each shown by the adapter of the same suffix.
	 */
	List<OrderEntity> dataList = new ArrayList<>();
	List<OrderEntity> dataListPay = new ArrayList<>();
	List<OrderEntity> dataListNotPay = new ArrayList<>();
	List<OrderEntity> dataListCancel = new ArrayList<>();

	/**
	 * Binds the views, pull labels, refresh callbacks and adapters. initData calls it before the
	 * first load.
	 */
	private void assignViews() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// The (false, true) proxy sets the labels of the pull-up end only, and the (true, false)
		// proxy below sets those of the pull-down end.
		ILoadingLayout endLabels = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉可以加载更多");// 刚拉动时，显示的提示
		endLabels.setRefreshingLabel("加载中");// 刷新时
		endLabels.setReleaseLabel("松开加载更多");// 拉动达到一定距离时，显示的提示

		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新");// 刚拉动时，显示的提示
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setReleaseLabel("松开后刷新");// 拉动达到一定距离时，显示的提示

		mPullRefreshListView
		.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 显示最后更新的时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最新更新：" + label);

						// A pull-down always restarts the tab on screen at page 1, so
						// handlerCheckLog clears the tab's rows before adding the reply.
						switch (type) {
						case 0:
							pageNum = 1;
							getCheckLog(pageNum, pagesize);
							break;
						case 1:
							pageNumPay = 1;
							getCheckLog(pageNumPay, pagesize);
							break;
						case 2:
							pageNumNotPay = 1;
							getCheckLog(pageNumNotPay, pagesize);
							break;
						case 3:
							pageNumCancel = 1;
							getCheckLog(pageNumCancel, pagesize);
							break;

						default:
							break;
						}
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The counter moves forward before the request and stays there if the page
						// comes back empty; a failed or refused page puts it back (backPage).
						switch (type) {
						case 0:

							pageNum++;
							getCheckLog(pageNum, pagesize);
							break;
						case 1:
							pageNumPay++;
							getCheckLog(pageNumPay, pagesize);
							break;
						case 2:
							pageNumNotPay++;
							getCheckLog(pageNumNotPay, pagesize);
							break;
						case 3:
							pageNumCancel++;
							getCheckLog(pageNumCancel, pagesize);
							break;

						default:
							break;
						}
					}

				});

		// The four adapters are built once. Switching tabs only swaps which adapter the ListView
		// uses, so each tab keeps its loaded rows.
		adapter = new OrderListAdapter(getActivity(), dataList);
		adapterPay = new OrderListAdapter(getActivity(), dataListPay);
		adapterNotPay = new OrderListAdapter(getActivity(), dataListNotPay);
		adapterCancel = new OrderListAdapter(getActivity(), dataListCancel);
		mlistView = mPullRefreshListView.getRefreshableView();
		// Tab 0 is shown first, matching type 0 and the indicator at slot 0.
		mlistView.setAdapter(adapter);

		// Cancel and delete taps from every adapter come back to this fragment.
		adapter.setCancelDialogListener(this);
		adapter.setDeleteDialogListener(this);
		adapterPay.setCancelDialogListener(this);
		adapterPay.setDeleteDialogListener(this);
		adapterNotPay.setCancelDialogListener(this);
		adapterNotPay.setDeleteDialogListener(this);
		adapterCancel.setCancelDialogListener(this);
		adapterCancel.setDeleteDialogListener(this);
		mViewAddrLine = findViewById(R.id.view_addr_line);
		mRgAddrTitle = (RadioGroup) findViewById(R.id.rg_addr_title);
		mAllOrderRad = (RadioButton) findViewById(R.id.all_order);
		mWcOrderRad = (RadioButton) findViewById(R.id.wc_order);
		mNotPayOrderRad = (RadioButton) findViewById(R.id.notpay_order);
		mCancelPayRad = (RadioButton) findViewById(R.id.cancelpay_order);
		mRgAddrTitle.setOnCheckedChangeListener(this);
		initViewLine(0);
	}

	/**
	 * Puts the indicator under slot viewPosition of four equal slots, inset 10 px on each side.
	 * For example, with a screen 1080 wide the slot is 270, so position 2 gives a left margin of
	 * 550 and a width of 250.
	 */
	private void initViewLine(int viewPosition) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewAddrLine
				.getLayoutParams();
		int width = ScreenUtil.ScreenWidth(getActivity());
		lp.setMargins(viewPosition * (width / 4) + 10, 0, 0, 0);
		lp.width = width / 4 - 20;
		mViewAddrLine.setLayoutParams(lp);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the layout params of its root are not applied.
		return inflater.inflate(R.layout.fragment_check_log, null);

	}

	@Override
	protected void initData() {
		initTitle("订单记录");

		assignViews();
		// The progress shown here is closed by the first reply or by the login branch of
		// getCheckLog.
		showDialogProgress("正在加载...");
		LogUtil.log("=========加载入住记录");
		// First load: tab 0 at page 1.
		getCheckLog(pageNum, pagesize);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// All four list actions are registered, not only the current tab's. A reply for a tab the
		// user has since left is still stored in that tab's list.
		initReceiver(new String[] { action_getCheckLog[0], action_getCheckLog[1], action_getCheckLog[2],
				action_getCheckLog[3], action_setCancelPay});
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onHttpHandle(String action, String data) {

		// Ends the pull animation on every reply, cancel replies included.
		mPullRefreshListView.onRefreshComplete();
		// The tab whose list request this reply answers, or -1 for any other reply.
		int requestType = Arrays.asList(action_getCheckLog).indexOf(action);
		// Empty data counts as a network failure for any action. A list reply also puts its tab's
		// page counter back.
		if (TextUtils.isEmpty(data)) {
			ToastUtil.showNetWorkFailure(mContext);
			dismissDialogProgress();
			if (requestType >= 0) backPage(requestType);
			return;
		}
		if (requestType >= 0) {
			LogUtil.log("------入住记录" + data);
			dismissDialogProgress();
			// Status 1 means the server accepted the request. Any other status shows the server's
			// message.
			if (JsonUtil.getStatus(data) == 1) {
				handlerCheckLog(data, requestType);

			} else {
				ToastUtil.show(mContext, JsonUtil.getMsg(data));
				backPage(requestType);
			}
		}
		if (action.equals(action_setCancelPay)) {
			dismissDialogProgress();
			LogUtil.log(data);
			if (JsonUtil.getStatus(data) == 1) {
				int code = JsonUtil.getCode(data);
				// Code 0 means the cancel went through, and the tab on screen reloads from page
				// 1, so its list is replaced. Code 302 carries a message to confirm, and
				// showCancelPay resends with isSure 1.
				if (code == 0) {
					ToastUtil.show(mContext, JsonUtil.getMsg(data));
					if (type == 0) pageNum = 1; else if (type == 1) pageNumPay = 1;
					else if (type == 2) pageNumNotPay = 1; else pageNumCancel = 1;
					getCheckLog(1, pagesize);
				} else if (code == 302) {
					showCancelPay(JsonUtil.getMsg(data));
				}

			} else {
				ToastUtil.show(mContext, JsonUtil.getMsg(data));
			}
		}

	}

	/**
	 * A failed or refused load-more puts its tab's counter back, so the next pull-up asks for the
	 * same page again.
	 */
	private void backPage(int tab) {
		// The counter never drops below 1. For example, if a load of page 3 fails, pageNum goes
		// back to 2, and the next pull-up asks for 3 again.
		switch (tab) {
		case 0:
			if (pageNum > 1) pageNum--;
			break;
		case 1:
			if (pageNumPay > 1) pageNumPay--;
			break;
		case 2:
			if (pageNumNotPay > 1) pageNumNotPay--;
			break;
		case 3:
			if (pageNumCancel > 1) pageNumCancel--;
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the reply with Gson into CheckLogData and adds its order list to the tab that asked.
	 * Example: for tab 1 with pageNumPay 1 and ten rows, dataListPay is cleared, filled with the
	 * ten rows and scrolled to the top. With pageNumPay 2 and no rows, the old rows stay and a
	 * no-more toast shows.
	 */
	private void handlerCheckLog(String data, int requestType) {
		CheckLogData checkLogData = new Gson().fromJson(data,
				CheckLogData.class);

		List<OrderEntity> list = checkLogData.data.order;
		// The tab is the one the request was sent for, not the one on screen now.
		switch (requestType) {
		case 0:
			// Page 1 replaces the tab's rows; any later page appends to them.
			if (pageNum == 1) {
				dataList.clear();
			}
			dataList.addAll(list);
			adapter.notifyDataSetChanged();
			// An empty page after page 1 means the end of the list. An empty page 1 means the tab
			// has no orders at all.
			if (list.isEmpty() && pageNum > 1) {
				ToastUtil.CenterShow(getActivity(), "没有更多!");
			} else if (list.isEmpty() && pageNum == 1) {
				ToastUtil.CenterShow(getActivity(), "暂无数据!");
			}
			// Scrolls to the top only when a fresh first page arrives, not on appends.
			if (pageNum == 1 && !list.isEmpty()) {
				mPullRefreshListView.getRefreshableView().setSelection(0);
			}
			break;
		case 1:

			if (pageNumPay == 1) {
				dataListPay.clear();
			}
			dataListPay.addAll(list);
			adapterPay.notifyDataSetChanged();
			if (list.isEmpty() && pageNumPay > 1) {
				ToastUtil.CenterShow(getActivity(), "没有更多!");
			} else if (list.isEmpty() && pageNumPay == 1) {
				ToastUtil.CenterShow(getActivity(), "暂无数据!");
			}
			if (pageNumPay == 1 && !list.isEmpty()) {
				mPullRefreshListView.getRefreshableView().setSelection(0);

			}

			break;
		case 2:
			if (pageNumNotPay == 1) {
				dataListNotPay.clear();
			}
			dataListNotPay.addAll(list);
			adapterNotPay.notifyDataSetChanged();
			if (list.isEmpty() && pageNumNotPay > 1) {
				ToastUtil.CenterShow(getActivity(), "没有更多!");
			} else if (list.isEmpty() && pageNumNotPay == 1) {
				ToastUtil.CenterShow(getActivity(), "暂无数据!");
			}
			if (pageNumNotPay == 1 && !list.isEmpty()) {
				mPullRefreshListView.getRefreshableView().setSelection(0);

			}
			break;
		case 3:
			if (pageNumCancel == 1) {
				dataListCancel.clear();
			}
			dataListCancel.addAll(list);
			adapterCancel.notifyDataSetChanged();
			if (list.isEmpty() && pageNumCancel > 1) {
				ToastUtil.CenterShow(getActivity(), "没有更多!");
			} else if (list.isEmpty() && pageNumCancel == 1) {
				ToastUtil.CenterShow(getActivity(), "暂无数据!");
			}
			if (pageNumCancel == 1 && !list.isEmpty()) {
				mPullRefreshListView.getRefreshableView().setSelection(0);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 入住记录
	 */
	public void getCheckLog(int page, int pagesize) {
		// Without a logged-in user no request is sent and the progress closes. Login opens on the
		// host activity with request code 1000, which CheckLogActivity watches in order to reload.
		if (SettingDao.getInstance().getUser() == null) {
			dismissDialogProgress();
			Intent intent = new Intent(mContext, LoginActivity.class);
			getActivity().startActivityForResult(intent, 1000);
		} else {
			// The type field, not an argument, picks both the filter and the tag, so a call always
			// loads the tab on screen. The page passed should be that tab's counter, because the
			// reply is handled using the counter.
			HttpGetController.getInstance().getCheckLog(
					SettingDao.getInstance().getUser().data.user_id, page,
					pagesize, type, className + type);
		}

	}

	/**
	 * Sends the cancel with the isSure value that the adapter gives. The hotel and order are
	 * stored so that a 302 reply can be confirmed through showCancelPay.
	 */
	@Override
	public void onCancelDialog(String hotel_id, int orderID, int isSure) {

		HttpGetController.getInstance()
				.setCancelPay(
						hotel_id,
						orderID,
						SettingDao.getInstance().getUser().data.user_id,
						isSure, className);
		this.hotelID = hotel_id;
		this.mOrder = orderID;
		showDialogProgress("正在加载...");

	}

	/**
	 * Inflates a new dialog view on each call and sets it on the shared builder. The confirm
	 * button resends the stored cancel with isSure 1, and the back button only closes the dialog.
	 */
	public void showCancelPay(String msg) {
		if (dialog == null) {
			dialog = new Builder(mContext, R.style.MyChekcLogDialog);
		}
		View dialogView = View.inflate(mContext, R.layout.view_check_dialog,
				null);
		dialog.setView(dialogView, 0, 0, 0, 0);
		final AlertDialog alertDialog = dialog.create();
		TextView content = dialogView
				.findViewById(R.id.tv_check_dialog);
		content.setText(msg);
		alertDialog.show();

		Button ok = dialogView
				.findViewById(R.id.btn_check_dialog_cancel);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				HttpGetController.getInstance().setCancelPay(hotelID, mOrder,
						SettingDao.getInstance().getUser().data.user_id, 1,
						className);
				alertDialog.dismiss();
				showDialogProgress("正在加载...");

			}
		});
		Button back = dialogView
				.findViewById(R.id.btn_check_dialog_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});

	}

	/**
	 * Asks for confirmation before deleting the stored order, and relabels the confirm button. The
	 * delete request goes out only from that button.
	 */
	public void showDelete(String msg) {

		if (dialog == null) {
			dialog = new Builder(mContext, R.style.MyChekcLogDialog);
		}
		View dialogView = View.inflate(mContext, R.layout.view_check_dialog,
				null);
		dialog.setView(dialogView, 0, 0, 0, 0);
		final AlertDialog alertDialog = dialog.create();
		TextView content = dialogView
				.findViewById(R.id.tv_check_dialog);
		Button send = dialogView
				.findViewById(R.id.btn_check_dialog_cancel);
		send.setText("确定");
		content.setText(msg);

		alertDialog.show();

		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Uses the hotelID and mOrder that onDeleteDialog stored just before it opened
				// this dialog.
				HttpGetController.getInstance().setDeleteOrder(hotelID, mOrder,
						SettingDao.getInstance().getUser().data.user_id,
						className);
				showDialogProgress("正在加载...");
			}
		});
		Button back = dialogView
				.findViewById(R.id.btn_check_dialog_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
	}

	/**
	 * Clears and releases the four row lists and the dialog builder along with the fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dialog = null;
		if (dataList != null) {
			dataList.clear();
		}
		if (dataListPay != null) {
			dataListPay.clear();
		}
		if (dataListNotPay != null) {
			dataListNotPay.clear();
		}
		if (dataListCancel != null) {
			dataListCancel.clear();
		}
		dataList = null;
		dataListPay = null;
		dataListNotPay = null;
		dataListCancel = null;
	}

	/**
	 * Moves the indicator, sets type and swaps the adapter before any load, because getCheckLog
	 * reads type. A tab is fetched from page 1 only while its list is empty; otherwise its stored
	 * rows show as they are.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (checkedId == mAllOrderRad.getId()) {
			initViewLine(0);
			type = 0;
			mlistView.setAdapter(adapter);
			if (dataList.size() == 0) {
				pageNum = 1;
				showDialogProgress("正在获取数据，请稍等...");
				getCheckLog(pageNum, pagesize);
			}
		} else if (checkedId == mWcOrderRad.getId()) {
			initViewLine(1);
			type = 1;
			mlistView.setAdapter(adapterPay);
			if (dataListPay.size() == 0) {
				pageNumPay = 1;
				showDialogProgress("正在获取数据，请稍等...");
				getCheckLog(pageNumPay, pagesize);
			}
		} else if (checkedId == mNotPayOrderRad.getId()) {
			initViewLine(2);
			type = 2;
			mlistView.setAdapter(adapterNotPay);
			if (dataListNotPay.size() == 0) {
				pageNumNotPay = 1;
				showDialogProgress("正在获取数据，请稍等...");
				getCheckLog(pageNumNotPay, pagesize);
			}
		} else if (checkedId == mCancelPayRad.getId()) {
			initViewLine(3);
			type = 3;
			mlistView.setAdapter(adapterCancel);
			if (dataListCancel.size() == 0) {
				pageNumCancel = 1;
				showDialogProgress("正在获取数据，请稍等...");
				getCheckLog(pageNumCancel, pagesize);
			}
		}

	}

	@Override
	public void onDeleteDialog(String hotel_id, int orderID) {
		// Stored so that the confirm button in showDelete knows which order to delete.
		this.hotelID = hotel_id;
		this.mOrder = orderID;
		showDelete("你确定要删除吗?");

	}

}
