/*
 * Hosts the search-result flow. It opens on a DetailListFragmentNew with the result entry from the
 * Intent, then pushes detail, invoice, combo, ticket and payment fragments on request. Those
 * fragments are filled from the stored searchData plus their own arguments. The static
 * detailListActivity exposes the running instance, and BillFragment shares its isHavaBill flag. A
 * local broadcast on action_exitDetail finishes the activity, and the receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.AdvanceData;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.utils.LogUtil;

import java.util.List;

public class DetailListActivity extends BaseActivity {

    public DetailListFragmentNew detailListFragment;
    public AndanceFragment andanceFragment;
    public BillFragment billFragment;
    private SetmealDetailFragment setmealDetailFragment;
    private AndanceMenpaioFragment andanceMenpaioFragment;
    private PayFragment payFragment;
    public static DetailListActivity detailListActivity;
    public boolean isHavaBill = false;//是否开具发票
    public SearchData searchData;

    @Override
    public void onHttpHandle(String action, String data) {

    }

    @Override
    public void initFragment() {

        //列表
        searchData = (SearchData) getIntent().getSerializableExtra("SEARTCHDATA");
        detailListFragment = new DetailListFragmentNew();
        // The result entry is set directly on the fragment's field rather than passed through
        // arguments.
        detailListFragment.dataListItem = (DetailList.DataEntity) getIntent().getSerializableExtra("SEARCH_FOR_SERVER_DATA");
        showFirst(detailListFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_detail_list);
        detailListActivity = this;
        initFragment();
        // Registered after initFragment. onDestroy removes the same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitActivity,new IntentFilter(action_exitDetail));
    }

    public void openPayFragment(String order, String userId, int type) {

        payFragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order", order);
        bundle.putString("user_id", userId);
        bundle.putInt("type", type);
        payFragment.setArguments(bundle);
        showAndPop(payFragment);
    }

    //详情
    public void openAndanceFragment(String roomId, String star_level, int supplier_id, int product_id) {

        // searchData is the one saved in initFragment, so it must have been present in the
        // launching Intent. The location and dates come from it, and the room, level, supplier and
        // product come from the caller.
        andanceFragment = new AndanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("star_level", star_level);
        bundle.putString("city", searchData.city);
        bundle.putString("latitude", searchData.latitude);
        bundle.putString("longitude", searchData.longitude);
        // The distance becomes a string by joining it with "", so 12 is stored as "12".
        bundle.putString("distance", "" + searchData.distance);
        //日期
        bundle.putString("checkIn", searchData.checkin_date);
        bundle.putString("checkOut", searchData.checkout_date);
        bundle.putInt("userprice", searchData.price);
        bundle.putInt("supplier_id", supplier_id);
        bundle.putInt("product_id", product_id);
        LogUtil.log("============传递参数:" + bundle.toString());
        andanceFragment.setArguments(bundle);
        showAndPop(andanceFragment);
    }

    //开发票
    public void openBillFragment() {
        billFragment = new BillFragment();
        showAndPop(billFragment);
    }

    /**
     * 打开套餐的Fragment
     */
    public void openSetmealFragment(List<AdvanceData.DataEntity.ComboEntity> listSetmeal, int position) {
        setmealDetailFragment = new SetmealDetailFragment();
        SetmealDetailFragment.listSetmeal = listSetmeal;
        setmealDetailFragment.position = position;
        showAndPop(setmealDetailFragment);
    }

    /**
     * 打开门票
     */
    public void openTicketAdvance(int ticket_id, int supplier_id, String ticket_tips) {
        // The travel date, city, location and price come from searchData, while the ticket id,
        // supplier id and tips come from the caller.
        andanceMenpaioFragment = new AndanceMenpaioFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ticket_id", ticket_id);
        bundle.putString("travel_date", searchData.travel_date);
        bundle.putInt("supplier_id", supplier_id);
        bundle.putString("city", searchData.city);
        bundle.putString("latitude", searchData.latitude);
        bundle.putString("longitude", searchData.longitude);
        bundle.putInt("userprice", searchData.price);
        bundle.putString("ticket_tips", ticket_tips);
        andanceMenpaioFragment.setArguments(bundle);
        showAndPop(andanceMenpaioFragment);
    }

    /**
     * Any code that sends a local broadcast with this action string closes the activity through
     * ExitActivity.
     */
    public static String action_exitDetail="exit_detail";
    class ExitActivity extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // finish is called on the enclosing activity, whatever the broadcast's extras contain.
            finish();
        }
    }
    /**
     * Created when the instance is built, so it already exists when onCreate registers it and when
     * onDestroy unregisters it.
     */
    public ExitActivity exitActivity=new ExitActivity();
    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no exit broadcast reaches this instance once it
        // is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitActivity);
        super.onDestroy();
    }
}
