/*
 * Hosts one order's detail screen and, on request, its payment screen. initFragment shows
 * OrderDetailFragment first. That fragment calls openPayFragment, which packs the order values
 * into arguments for a new PayFragment.
 */
package cn.pridavo.xlive.aui.order;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.PayFragment;
import cn.pridavo.xlive.base.BaseActivity;

public class OrderActivity extends BaseActivity {
    private OrderDetailFragment orderDetailFragment;
    private PayFragment payFragment;

    @Override
    public void initFragment() {
        orderDetailFragment = new OrderDetailFragment();
        showFirst(orderDetailFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initFragment();
    }

    @Override
    public void onHttpHandle(String action, String data) {

    }

    public void openPayFragment(String order, String userId, String type) {
        payFragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order", order);
        bundle.putString("user_id", userId);
        // type arrives as text and must parse as an int, so "2" becomes 2.
        bundle.putInt("type", Integer.parseInt(type));
        payFragment.setArguments(bundle);
        showAndPop(payFragment);
    }

    /**
     * Closes the refund tips dialog if it is open, then passes the key to the base class as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (orderDetailFragment.tipsBuilder != null && orderDetailFragment.tipsBuilder.isShowing()) {
            orderDetailFragment.tipsBuilder.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
