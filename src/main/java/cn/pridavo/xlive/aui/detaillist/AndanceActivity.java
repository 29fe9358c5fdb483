/*
 * Hosts a detail flow that opens directly on an AndanceFragment, built from the launching Intent's
 * search data and its room, star level, supplier and product extras. Other code can reach the
 * running activity through the static mAndanceActivity, which onCreate sets. BillFragment reads
 * and writes the isHavaBill flag held here. Each open method creates a new fragment, passes its
 * inputs through a Bundle or a static list, and hands it to showAndPop.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.os.Bundle;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.AdvanceData;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.utils.LogUtil;

import java.util.List;

public class AndanceActivity extends BaseActivity {

    public AndanceFragment mAndanceFragment;
    public BillFragment billFragment;
    public DetailListFragment detailListFragment;
    private SetmealDetailFragment setmealDetailFragment;
    private AndanceMenpaioFragment andanceMenpaioFragment;
    private PayFragment payFragment;
    public static AndanceActivity mAndanceActivity;
    public boolean isHavaBill = false;//是否开具发票
    public SearchData searchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initFragment, so the static reference already points at this instance
        // when the first fragment is created.
        mAndanceActivity=this;
        setContentView(R.layout.avtivity_detail_list);
        // Called after setContentView, so the layout is in place before showFirst receives the
        // first fragment.
        initFragment();

    }

    @Override
    public void onHttpHandle(String action, String data) {

    }

    /**
     * Builds a new PayFragment on each call and replaces the earlier payFragment reference. The
     * user id is stored under the key "user_id", not "userId".
     */
    public void openPayFragment(String order, String userId, int type) {
        payFragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order", order);
        bundle.putString("user_id", userId);
        bundle.putInt("type", type);
        payFragment.setArguments(bundle);
        showAndPop(payFragment);
    }


    @Override
    public void initFragment() {

        //详情
        searchData = (SearchData) getIntent().getSerializableExtra("SEARTCHDATA");
        // supplier_id and product_id default to -1 when the Intent lacks them. searchData is read
        // field by field below, so the Intent must carry a SEARTCHDATA extra.
        String roomId = getIntent().getStringExtra("roomId");
        String star_level=getIntent().getStringExtra("star_level");
        int supplier_id=getIntent().getIntExtra("supplier_id",-1);
        int product_id=getIntent().getIntExtra("product_id",-1);
        mAndanceFragment = new AndanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("star_level",star_level);
        bundle.putString("city", searchData.city);
        bundle.putString("latitude", searchData.latitude);
        bundle.putString("longitude", searchData.longitude);
        // The distance is turned into a string by joining it with "", so a distance of 5 is stored
        // as "5".
        bundle.putString("distance", "" + searchData.distance);
        //日期
        bundle.putString("checkIn", searchData.checkin_date);
        bundle.putString("checkOut", searchData.checkout_date);
        bundle.putInt("userprice", searchData.price);
        bundle.putInt("supplier_id", supplier_id);
        bundle.putInt("product_id", product_id);
        LogUtil.log("============传递参数:" + bundle.toString());
        mAndanceFragment.setArguments(bundle);
        // Unlike DetailListActivity, which opens this fragment through showAndPop, this activity
        // starts with it through showFirst.
        showFirst(mAndanceFragment);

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
        // The combo list goes into a static field shared by every SetmealDetailFragment, while the
        // position is set on this instance only.
        SetmealDetailFragment.listSetmeal = listSetmeal;
        setmealDetailFragment.position = position;
        showAndPop(setmealDetailFragment);
    }
}
