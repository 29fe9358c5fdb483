/*
 * A filter dialog anchored at the bottom of the screen, with a grid of brand choices, three sort
 * buttons and a distance range bar. show stores the caller's SearchData, list view and fragment,
 * registers a local broadcast receiver again and requests the brand options. The receiver passes
 * replies whose action is className plus API.getSearchDialog to onHttpHandle, which builds the
 * grid and selects the brands already listed in searchData.brand_id. Taps on grid items and sort
 * buttons update bandId and currentSortType. The OK ripple writes both back into searchData,
 * resets the page, sends the search request and scrolls the list to the top, and dismissing or
 * cancelling unregisters the receiver.
 */
package cn.pridavo.xlive.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.ChooseBrandAdapter;
import cn.pridavo.xlive.aui.detaillist.DetailListFragment;
import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.bean.SearchHouseData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.AroundChooseRanger;
import cn.pridavo.xlive.view.MyGridView;
import cn.pridavo.xlive.view.RippleView;
import cn.pridavo.xlive.view.superrecyclerview.SuperRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DetailListChooseByDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener, AdapterView.OnItemClickListener, RippleView.OnRippleCompleteListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    String className = getClass().getName();

    /**
     * The action name is prefixed with this class's name, and getSearchData sends the same
     * className with its request, so the receiver reacts only to replies tagged for this dialog
     * class.
     */
    String action_getSearchDialog = className + API.getSearchDialog;

    ActionReceiver actionReceiver = new ActionReceiver();
    /**
     * Ids of the selected brands, in the order they were tapped; OK copies them into
     * searchData.brand_id.
     */
    private List<String> bandId = new ArrayList<>();
    public Context mContext;

    private TextView mRvChooseStartStyleThree;
    private TextView mRvChooseStartStyleFour;
    private TextView mRvChooseStartStyleFive;

    private MyGridView mMgvChooseList;
    private RippleView mRvChooseCancel;
    private RippleView mRvChooseOk;
    private AroundChooseRanger mAcrSeekbar;


    private SearchData searchData;
    private SuperRecyclerView mRecycleV;
    private String namaClass;
    private DetailListFragment detailListFragment;

    /**
     * Brand options from the most recent reply; each entry's isSelect flag mirrors whether its id
     * is in bandId, and the adapter draws from those flags.
     */
    List<SearchHouseData.DataEntity.BrandEntity> brands = new ArrayList<>();
    private ChooseBrandAdapter chooseBrandAdapter;
    private List<String> starts = new ArrayList<>();
    /**
     * Sort code that OK writes into searchData.order_type; the codes used are 0, 1 and 3, as set
     * in storTypeList.
     */
    private int currentSortType;

    /**
     * The receiver is registered here, and again in show after onDismiss or onCancel has
     * unregistered it.
     */
    public DetailListChooseByDialog(Context context) {
        super(context, R.style.defaultDialog);
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.bottom_animation);
        getWindow().setGravity(Gravity.BOTTOM);
        init();
        initReceiver();
        // Both listeners point at this object, so the receiver is unregistered whether the dialog
        // closes through dismiss or through a cancel.
        setOnDismissListener(this);
        setOnCancelListener(this);
    }

    private void assignViews() {

        mRvChooseStartStyleThree = findViewById(R.id.rv_choose_start_style_three);
        mRvChooseStartStyleFour = findViewById(R.id.rv_choose_start_style_four);
        mRvChooseStartStyleFive = findViewById(R.id.rv_choose_start_style_five);

        mRvChooseStartStyleThree.setOnClickListener(this);
        mRvChooseStartStyleFour.setOnClickListener(this);
        mRvChooseStartStyleFive.setOnClickListener(this);

        mMgvChooseList = findViewById(R.id.mgv_choose_list);
        mRvChooseCancel = findViewById(R.id.rv_choose_cancel);
        mRvChooseOk = findViewById(R.id.rv_choose_ok);
        mAcrSeekbar = findViewById(R.id.acr_seekbar);
        mRvChooseCancel.setOnRippleCompleteListener(this);
        mRvChooseOk.setOnRippleCompleteListener(this);
        // These five labels match the range-bar indices 0 to 4 that fromIndexGetDistance and the
        // forDisToSelect methods work with.
        mAcrSeekbar.setStrings(new String[]{"0米", "1公里", "4公里", "8公里", "不限"});

    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action_getSearchDialog);
        // Registration and every unregister go through the manager for BaseApp.mContext, so they
        // reach the same manager instance no matter which context the dialog holds.
        LocalBroadcastManager.getInstance(BaseApp.mContext).registerReceiver(actionReceiver, filter);
    }

    /**
     * searchData must not be null, because its order_type is read here. currentSortType starts
     * from that stored order, so pressing OK without tapping a sort button keeps the previous
     * sort.
     */
    public void show(SearchData searchData, SuperRecyclerView mRecycleV, String nameClass, DetailListFragment detailListFragment) {
        this.searchData = searchData;
        this.mRecycleV = mRecycleV;
        this.namaClass = nameClass;
        // A dismissed or cancelled dialog has unregistered its receiver; unregistering first keeps
        // a single registration on the first show.
        LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);
        initReceiver();
        getSearchData();
        this.currentSortType = searchData.order_type;
        forIndexSelect(currentSortType);
        this.detailListFragment = detailListFragment;
        super.show();
    }

    public void init() {
        // The content spans the full screen width reported by ScreenUtil and its height wraps the
        // content, so the bottom panel runs from edge to edge.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ScreenUtil.ScreenWidth(mContext);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.view_detaillist_choose_by, null), params);
        assignViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.log("onDismiss");
        LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogUtil.log("onCancel");
        LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);
    }


    /**
     * Empty payloads and actions other than this dialog's are ignored. A status of 1 counts as
     * success and builds the brand grid; any other status shows the message from the reply as a
     * toast.
     */
    public void onHttpHandle(String action, String data) {
        LogUtil.log("========search详情" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (action.equals(action_getSearchDialog)) {
            if (JsonUtil.getStatus(data) == 1) {
                handlerSearchList(data);
            } else {
                ToastUtil.show(BaseApp.mContext, JsonUtil.getMsg(data));
            }
        }

    }

    // 品牌列表数据处理
    private void handlerSearchList(String data) {
        // brands is replaced by the list in the new reply, so the isSelect flags on the old list
        // are dropped along with it.
        SearchHouseData searchHouseData = new Gson().fromJson(data, SearchHouseData.class);
        brands = searchHouseData.data.brand;
        // The selection is rebuilt from searchData.brand_id, so ids left from an earlier show go.
        bandId.clear();
        chooseBrandAdapter = new ChooseBrandAdapter(mContext, brands);
        mMgvChooseList.setAdapter(chooseBrandAdapter);
        // Brands are preselected only when there are no more stored ids than brands. For example,
        // 3 saved ids against a list of 2 brands skips preselection, and the dialog opens with no
        // brand selected.
        if (searchData.brand_id != null && searchData.brand_id.length <= brands.size()) {
            for (int i = 0; i < searchData.brand_id.length; i++) {
                // Each saved id is looked up in the new list; an id that is not in the list
                // selects nothing.
                forIndexSelectBand(searchData.brand_id[i]);
            }
        }
        // The click listener is attached only after brands and the adapter exist, because
        // onItemClick indexes into both of them.
        mMgvChooseList.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtil.log("" + position);
        // The tapped brand is toggled by id: if its id is in bandId it is removed and unflagged,
        // otherwise it is added and flagged, and the adapter then redraws the flags.
        if (bandId.contains(brands.get(position).id)) {
            bandId.remove(brands.get(position).id);
            brands.get(position).isSelect = false;
        } else {
            bandId.add(brands.get(position).id);
            brands.get(position).isSelect = true;
        }
        chooseBrandAdapter.notifyDataSetChanged();
    }


    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == mRvChooseCancel.getId()) {
            dismiss();
        } else if (rippleView.getId() == mRvChooseOk.getId()) {
            LogUtil.log("=======bandid" + bandId.toString());
            LogUtil.log("=======starts:" + starts.toString());
            // The selection is copied into a String array because searchData.brand_id is an array;
            // an empty selection gives an empty array, not null.
            String[] nameArray = new String[bandId.size()];
            for (int j = 0; j < bandId.size(); j++) {
                nameArray[j] = bandId.get(j);
            }
            searchData.brand_id = nameArray;
            // A changed filter starts again from the first page of results.
            searchData.page = 1;
            searchData.order_type = currentSortType;
            LogUtil.log("=======请求data:" + searchData.toString());
            // The search request is tagged with namaClass, the name passed into show, and not with
            // this dialog's className.
            getSearchDataNext();
            detailListFragment.setRefreshing();
            // 把recycle的列表移到最顶部
            mRecycleV.getRecyclerView().scrollToPosition(0);
            // The empty view is hidden while the filtered results load.
            mRecycleV.getEmptyView().setVisibility(View.GONE);
            dismiss();

        }
    }

    public void getSearchDataNext() {
        HttpGetController.getInstance().getSearchData(searchData, namaClass);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the three sort views to storTypeList indices 0, 1 and 2, the same mapping onClick
        // uses.
        if (buttonView.getId() == mRvChooseStartStyleThree.getId()) {
            storTypeList(0);
        } else if (buttonView.getId() == mRvChooseStartStyleFour.getId()) {
            storTypeList(1);
        } else if (buttonView.getId() == mRvChooseStartStyleFive.getId()) {
            storTypeList(2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mRvChooseStartStyleThree.getId()) {
            LogUtil.log("=========点击3");
            storTypeList(0);
        } else if (v.getId() == mRvChooseStartStyleFour.getId()) {
            LogUtil.log("=========点击4");
            storTypeList(1);
        } else if (v.getId() == mRvChooseStartStyleFive.getId()) {
            LogUtil.log("=========点击5");
            storTypeList(2);
        }

    }


    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The reply body travels in the "data" string extra; if that extra is missing the
            // value is null, which onHttpHandle treats as empty.
            String data = intent.getStringExtra("data");
            onHttpHandle(action, data);
        }

    }

    public void getSearchData() {
        HttpGetController.getInstance().getSearchDialogData(className);
    }

    /**
     * Converts a range-bar index to metres. For example, index 2 gives 4 * 1000 = 4000, index 4
     * gives -1 for the unlimited end, and any index outside 0 to 4 gives 0.
     */
    public int fromIndexGetDistance(int index) {
        int distance = 0;
        switch (index) {
            case 0:
                distance = 0;
                break;
            case 1:
                distance = 1 * 1000;
                break;
            case 2:
                distance = 4 * 1000;
                break;
            case 3:
                distance = 8 * 1000;
                break;
            case 4:
                distance = -1;
                break;
            default:
                break;
        }
        return distance;
    }


    /**
     * Maps order_type to its button: 0 selects Three, 1 selects Five and 3 selects Four, the
     * reverse of storTypeList. The other buttons are cleared first; other values select nothing.
     */
    public void forIndexSelect(int index) {
        mRvChooseStartStyleThree.setSelected(false);
        mRvChooseStartStyleFour.setSelected(false);
        mRvChooseStartStyleFive.setSelected(false);
        switch (index) {
            case 0:
                mRvChooseStartStyleThree.setSelected(true);
                break;
            case 1:
                mRvChooseStartStyleFive.setSelected(true);
                break;
            case 3:
                mRvChooseStartStyleFour.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Adds and flags every brand whose id equals bandid, then refreshes the adapter, so
     * chooseBrandAdapter must already be set. Calling it twice with the same id puts that id into
     * bandId twice.
     */
    public void forIndexSelectBand(String bandid) {
        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).id.equals(bandid)) {
                bandId.add(brands.get(i).id);
                brands.get(i).isSelect = true;

            }
        }
        chooseBrandAdapter.notifyDataSetChanged();
    }

    /**
     * Converts a stored lower distance to the bar's left index; 0 and 1 both select index 0, and
     * any other unlisted value leaves the bar unchanged.
     */
    public void forDisToSelectLeft(int distance) {
        switch (distance) {
            case 0:
                mAcrSeekbar.setLeftIndex(0);
                break;
            case 1:
                mAcrSeekbar.setLeftIndex(0);
                break;
            case 1000:
                mAcrSeekbar.setLeftIndex(1);
                break;
            case 4000:
                mAcrSeekbar.setLeftIndex(2);
                break;
            case 8000:
                mAcrSeekbar.setLeftIndex(3);
                break;
            default:
                break;
        }
    }

    /**
     * Converts an upper distance to the bar's right index; -1 selects index 4 at the unlimited
     * end, and values other than -1, 1000, 4000 and 8000 leave it unchanged.
     */
    private void forDisToSelectRight(int distance_top) {
        switch (distance_top) {
            case -1:
                mAcrSeekbar.setRightIndex(4);
                break;

            case 1000:
                mAcrSeekbar.setRightIndex(1);
                break;
            case 4000:
                mAcrSeekbar.setRightIndex(2);
                break;
            case 8000:
                mAcrSeekbar.setRightIndex(3);
                break;
            default:
                break;
        }
    }


    /**
     * Maps a button index to a sort code: 0 stores 0 and selects Three, 1 stores 3 and selects
     * Four, 2 stores 1 and selects Five. Exactly one button ends up selected, and forIndexSelect
     * applies the reverse mapping when the dialog opens.
     */
    private void storTypeList(int type) {
        switch (type) {
            case 0:
                currentSortType = 0;
                mRvChooseStartStyleThree.setSelected(true);
                mRvChooseStartStyleFour.setSelected(false);
                mRvChooseStartStyleFive.setSelected(false);
                break;
            case 1:
                currentSortType = 3;
                mRvChooseStartStyleThree.setSelected(false);
                mRvChooseStartStyleFour.setSelected(true);
                mRvChooseStartStyleFive.setSelected(false);
                break;
            case 2:
                currentSortType = 1;
                mRvChooseStartStyleThree.setSelected(false);
                mRvChooseStartStyleFour.setSelected(false);
                mRvChooseStartStyleFive.setSelected(true);
                break;

            default:
                break;
        }
    }
}
