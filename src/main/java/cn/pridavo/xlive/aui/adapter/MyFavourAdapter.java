/*
 * Shows coupons in a RecyclerView as one card per entry, with the price, how the coupon was
 * obtained, where it applies and its expiry. onCreateViewHolder inflates a card into a Holder
 * built on BaseHolder. onBindViewHolder hands the position to that holder, which sets the card's
 * size, margins and text from the shared data list.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseHolder;
import cn.pridavo.xlive.bean.MyFavourData;
import cn.pridavo.xlive.utils.ScreenUtil;

import java.util.List;

/**
 * 优惠列表适配器
 */
public class MyFavourAdapter extends RecyclerView.Adapter<MyFavourAdapter.Holder> {

    /**
     * Read directly by both the count and binding, so changes to it appear after the adapter is
     * notified.
     */
    List<MyFavourData.DataEntity.FavourDataEntity> dataList;
    private Context mContext;


    public MyFavourAdapter(Context context, List<MyFavourData.DataEntity.FavourDataEntity> dataList) {
        this.dataList = dataList;
        mContext = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(View.inflate(mContext, R.layout.item_favaour_list, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.instanceView(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class Holder extends BaseHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        private TextView mTvFavourPrivce;
        private TextView mTvFavourFriend;
        private TextView mTvFavourUseRange;
        private TextView mTvFavourUseDate;
        private TextView mTvRenminbi;
        private RelativeLayout mLlFavourList;

        @Override
        public void assignViews() {

            // Fills the holder's view fields from the inflated card. The bind step reads these
            // fields, so they must be set before instanceView runs.
            mTvFavourPrivce = (TextView) findViewById(R.id.tv_favour_privce);
            mTvFavourFriend = (TextView) findViewById(R.id.tv_favour_friend);
            mTvFavourUseRange = (TextView) findViewById(R.id.tv_favour_use_range);
            mTvFavourUseDate = (TextView) findViewById(R.id.tv_favour_use_date);
            mLlFavourList = (RelativeLayout) findViewById(R.id.ll_favour_list);
        }

        @Override
        public void instanceView(int position) {
            // A new params object is made on every bind, so a recycled card never keeps the bottom
            // margin it had as the last item. Each card is full width and 105 dp high.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(mContext, 105));

            // 最后一个条目额外留出底部边距
            if (position != dataList.size() - 1) {
                // Every card gets 20 dp on the left, top and right, and only the last card also
                // gets 20 dp at the bottom. With three coupons, positions 0 and 1 have a bottom
                // margin of 0 and position 2 has 20 dp.
                lp.setMargins(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 20), 0);
                mLlFavourList.setLayoutParams(lp);
            } else {
                lp.setMargins(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 20));
                mLlFavourList.setLayoutParams(lp);
            }
            // Text is bound after the layout params, each field taken from the entry at this
            // position and shown as given apart from the currency sign and expiry prefix.
            MyFavourData.DataEntity.FavourDataEntity favourDataEntity = dataList.get(position);
            mTvFavourPrivce.setText("¥" + favourDataEntity.coupon_price);
            mTvFavourFriend.setText(favourDataEntity.get_way);//获得方式
            mTvFavourUseRange.setText(favourDataEntity.use_way);//使用方式
            mTvFavourUseDate.setText("有效日期至" + favourDataEntity.expire_time);//失效日期
        }
    }
}
