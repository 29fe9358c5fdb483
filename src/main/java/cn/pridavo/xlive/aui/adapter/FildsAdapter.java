/*
 * Lists the screenings of a ticket as RecyclerView rows and reports which row the user tapped. The
 * caller passes the screening list to the constructor and may register an OnClickItemListens
 * through setOnClickItemListens. onBindViewHolder hands each position to the Holder, which sizes
 * the row, fills its texts from the entry and wires the tap. The list is held by reference, so
 * getItemCount and the last-row check follow whatever the caller's list contains when a row is
 * bound.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseHolder;
import cn.pridavo.xlive.bean.DoorTicket;
import cn.pridavo.xlive.utils.ScreenUtil;

import java.util.List;

/**
 * Description: 选择场次的Adapter
 */
public class FildsAdapter extends RecyclerView.Adapter<FildsAdapter.Holder> {
    private List<DoorTicket.DataEntity.ScreeningListEntity> fileds;
    private Context mContext;
    /**
     * Null until setOnClickItemListens is called; taps are ignored while it is null.
     */
    private OnClickItemListens onClickItemListens;

    public FildsAdapter(Context context, List<DoorTicket.DataEntity.ScreeningListEntity> fileds ) {
        this.mContext = context;
        this.fileds = fileds;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so Android does not apply the item root's
        // layout params; instanceView sets them explicitly instead.
        return new Holder(View.inflate(mContext, R.layout.item_dialog_fileds, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.instanceView(position);
    }

    @Override
    public int getItemCount() {
        return fileds.size();
    }

    class Holder extends BaseHolder {

        private LinearLayout mRlItemTimes;
        private TextView mTvFiledsName;
        private TextView mTvStartTime;
        private TextView mTvEdTime;
        private View mViewDivLineFiled;
        private TextView mTvFiledsPosition;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void assignViews() {
            mRlItemTimes = (LinearLayout) findViewById(R.id.rl_item_times);
            mTvFiledsName = (TextView) findViewById(R.id.tv_fileds_name);
            mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
            mTvEdTime = (TextView) findViewById(R.id.tv_ed_time);
            mViewDivLineFiled = findViewById(R.id.view_div_line_filed);
            mTvFiledsPosition = (TextView) findViewById(R.id.tv_fileds_position);
        }

        @Override
        public void instanceView(final int position) {
            // Reads the entry for this row. The label set below is 1-based, so position 0 is shown
            // as screening 1.
            DoorTicket.DataEntity.ScreeningListEntity filedDatas = fileds.get(position);
            //重置宽高
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.ScreenWidth(mContext)
                    - ScreenUtil.dip2px(mContext, 60), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The row is as wide as the screen less 60 dp as converted by ScreenUtil, and its
            // height wraps the content. For example, on a 1080 px screen where that conversion
            // gives 180 px, the row is 900 px wide.
            mRlItemTimes.setLayoutParams(lp);

            //赋值
            mTvFiledsPosition.setText("第" + (position + 1) + "场");
            mTvFiledsName.setText(filedDatas.ShowName + "(余票：" + filedDatas.LeftAmount + ")");
            mTvStartTime.setText("开始时间：" + filedDatas.ShowBeginTime);
            mTvEdTime.setText("结束时间：" + filedDatas.ShowEndTime);
            // The divider is hidden only under the last row. Other rows show it again, because
            // holders are recycled between positions and may carry the hidden state.
            if (position == fileds.size() - 1) {
                mViewDivLineFiled.setVisibility(View.GONE);
            } else {
                mViewDivLineFiled.setVisibility(View.VISIBLE);
            }
            // The listener captures the position this holder was bound with; a later rebind
            // replaces it with one for the new position.
            mRlItemTimes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListens != null) {
                        onClickItemListens.onClickItem(position);
                    }
                }
            });
        }
    }

    public interface OnClickItemListens {
        void onClickItem(int position);
    }

    /**
     * Replaces any earlier listener; passing null turns tap reporting off.
     */
    public void setOnClickItemListens(OnClickItemListens OnClickItemListens) {
        this.onClickItemListens = OnClickItemListens;
    }
}
