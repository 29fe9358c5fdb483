/*
 * Lists the signed-in user's discount records in pages of ten with pull-to-refresh and load-more,
 * and redeems a typed discount code. Each request first checks for a stored user and opens the
 * login screen instead when there is none. Replies arrive in onHttpHandle, sorted by action: a
 * list page either replaces or extends the records depending on pageNum, and a successful
 * redemption restarts the list from page one. Refresh, load-more and redemption each set pageNum
 * before their request.
 */
package cn.pridavo.xlive.aui.myfavour;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.MyFavourAdapter;
import cn.pridavo.xlive.aui.login.LoginActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.MyFavourData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.superrecyclerview.OnMoreListener;
import cn.pridavo.xlive.view.superrecyclerview.SuperRecyclerView;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class FavourFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener, View.OnClickListener {
    public String className = getClass().getName();
    /**
     * Both actions join this class's name with an API key, and the same class name is sent with
     * each request so that replies can be matched here.
     */
    public String action_setMyFavour = className + API.setMyFavour;//兑换优惠码
    public String action_getMyFavourList = className + API.getMyFavourList;//获取优惠记录
    public List<MyFavourData.DataEntity.FavourDataEntity> dataList = new ArrayList<>();
    /**
     * One-based page of the last list request; a value of 1 makes the next reply replace dataList
     * instead of extending it.
     */
    private int pageNum = 1;
    private int pagesize = 10;
    private AlertDialog.Builder builder;
    private EditText mEtFavourId;
    private TextView mTvFavourConvert;
    private SuperRecyclerView mSrvFavourList;
    private MyFavourAdapter adapter;
    private LinearLayout mRoot;

    /**
     * Both share callbacks have empty bodies, so share events cause nothing here.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

        }
    };
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    private void assignViews() {
        mEtFavourId = (EditText) findViewById(R.id.et_favour_id);
        mTvFavourConvert = (TextView) findViewById(R.id.tv_favour_convert);
        mSrvFavourList = (SuperRecyclerView) findViewById(R.id.srv_favour_list);

        mTvFavourConvert.setOnClickListener(this);


        mSrvFavourList.setLayoutManager(new LinearLayoutManager(mContext));
        mSrvFavourList.setRefreshListener(this);
        mSrvFavourList.setupMoreListener(this, 1);
        adapter = new MyFavourAdapter(getActivity(), dataList);
        mSrvFavourList.setAdapter(adapter);
        // The empty view starts hidden, so it does not show over the list before the first page
        // arrives.
        mSrvFavourList.getEmptyView().setVisibility(View.GONE);

        mRoot = (LinearLayout) findViewById(R.id.ll_favor_root);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favour, null);
    }

    @Override
    protected void initData() {
        initReceiver();
        initTitle("我的优惠");
        assignViews();
        // The progress dialog opened here is closed by onHttpHandle, or closed at once by
        // getMyFavourList when no user is stored.
        showDialogProgress("正在加载...");
        getMyFavourList(pageNum, pagesize);

    }

    private void initReceiver() {
        initReceiver(new String[]{action_getMyFavourList, action_setMyFavour});
    }

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty reply counts as a network failure for either action and is shown as a toast.
        if (TextUtils.isEmpty(data)) {
            dismissDialogProgress();
            ToastUtil.showNetWorkFailure(mContext);
            // A failed list request stops both indicators too, and a failed load-more puts
            // pageNum back so the next one asks for the same page.
            if (action.equals(action_getMyFavourList)) {
                mSrvFavourList.setRefreshing(false);
                mSrvFavourList.setLoadingMore(false);
                if (pageNum > 1) pageNum--;
            }
        } else {
            //获取优惠记录
            if (action.equals(action_getMyFavourList)) {
                LogUtil.log("------我的优惠记录" + data);
                // Progress and both list indicators stop before the status check, so a success and
                // a refused page both end the spinners.
                dismissDialogProgress();
                mSrvFavourList.setRefreshing(false);
                mSrvFavourList.setLoadingMore(false);
                if (JsonUtil.getStatus(data) == 1) {
                    handlerMyFavourList(data);
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                    if (pageNum > 1) pageNum--;
                }

            }
            //获取兑换优惠码
            if (action.equals(action_setMyFavour)) {
                LogUtil.log("------我的优惠码" + data);
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    handlerMyFavour(data);
                } else {
                    // A refused code is shown in a dialog instead of a toast, so the message stays
                    // until it is dismissed.
                    showDialogTip(JsonUtil.getMsg(data));
                }
            }

        }
    }

    /**
     * 兑换优惠码成功
     *
     * @param data
     */
    private void handlerMyFavour(String data) {
        // Restarts paging: page 1 clears the old records so the new one appears, and the load-more
        // listener is put back in case a short page had removed it.
        pageNum = 1;
        mSrvFavourList.setupMoreListener(this, 1);
        mSrvFavourList.setRefreshing(true);
        getMyFavourList(pageNum, pagesize);
    }

    /**
     * 处理我的优惠记录
     *
     * @param data
     */
    private void handlerMyFavourList(String data) {
        MyFavourData myFavourData = new Gson().fromJson(data, MyFavourData.class);
        List<MyFavourData.DataEntity.FavourDataEntity> list = myFavourData.data.data;
        // Page 1 replaces the list and later pages append to it.
        if (pageNum == 1) {
            LogUtil.log("---------------清除数据");
            dataList.clear();
        }
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
        // A short page ends paging. With 23 records the pages return 10, 10 and 3; the third is
        // below pagesize 10, so the load-more listener is removed until a refresh or a redemption
        // puts it back.
        if (list.isEmpty() || list.size() < pagesize) {
            mSrvFavourList.removeMoreListener();
        }
    }

    @Override
    public void onRefresh() {
        // Goes back to page 1 and puts back the load-more listener that a short page may have
        // removed.
        pageNum = 1;
        mSrvFavourList.setupMoreListener(this, 1);
        getMyFavourList(pageNum, pagesize);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // pageNum is advanced before the request, so handlerMyFavourList sees a page above 1 and
        // appends; onHttpHandle puts it back if that page fails or is refused.
        pageNum++;
        getMyFavourList(pageNum, pagesize);
    }

    @Override
    public void onClick(View v) {
        // Blank or whitespace-only codes are rejected before any request; otherwise the keyboard
        // is hidden and the trimmed code is sent.
        if (v.getId() == mTvFavourConvert.getId()) {
            String code = mEtFavourId.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(mContext, "请输入优惠码");
            } else {
                ScreenUtil.hideKeyBroad(getActivity());
                getMyFavour(code);
            }
        }
    }

    /**
     * 获取优惠记录，未登录时跳转登录
     */
    public void getMyFavourList(int page, int pagesize) {

        // With no stored user, no request is sent: the progress closes and the login screen opens
        // instead; a login (result 1) reloads the list in onActivityResult.
        if (SettingDao.getInstance().getUser() == null) {
            dismissDialogProgress();
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            HttpGetController.getInstance().getMyFavourList(SettingDao.getInstance().getUser().data.user_id,page, pagesize, className);
        }
    }

    /**
     * With no stored user, nothing is sent and the login screen opens, as for the list.
     */
    public void getMyFavour(String id) {
        if (SettingDao.getInstance().getUser() == null) {
            startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
        } else {
            showDialogProgress("正在验证...");
            HttpGetController.getInstance().setMyFavour(SettingDao.getInstance().getUser().data.user_id, id, className);
        }
    }


    public void showDialogTip(String tip) {
        // The builder is made once and reused; each call sets the newest message and creates a new
        // dialog.
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext).setPositiveButton("确定", null);
        }
        builder.setMessage(tip).create().show();
    }

    private void initInputMethod() {
        // Relies on mRoot and mEtFavourId already being set by assignViews.
        InputMethodUtil inputMethodUtil = new InputMethodUtil(getActivity());
        inputMethodUtil.setupUI(mRoot, mEtFavourId);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, and the list path and the redemption path both start
        // login with request code 1, so a return with result 1 from either reloads the list from
        // page 1 and does not resend the code.
        if (resultCode == 1) {
            onRefresh();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initInputMethod();
    }
}
