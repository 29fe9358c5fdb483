/*
 * Lists combo packages one per ListView row, drawing a checked or unchecked icon from each entry's
 * isSelect flag beside its title, price and content. getView inflates view_setmeal_item only for
 * new rows and reuses the ViewHolder kept in the tag of recycled ones. Selection lives in the
 * entities, not the adapter, so whoever toggles isSelect must call notifyDataSetChanged for the
 * icon to change.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.AdvanceData;

import java.util.List;

public class SetMealAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference and read on every getView, so edits by the caller appear once the adapter
     * is notified.
     */
    private List<AdvanceData.DataEntity.ComboEntity> listSetmeal;
    public SetMealAdapter(Context context, List<AdvanceData.DataEntity.ComboEntity> listSetmeal){
        mContext=context;
        this.listSetmeal=listSetmeal;
    }
    @Override
    public int getCount() {
        return listSetmeal.size();
    }

    @Override
    public Object getItem(int position) {
        return listSetmeal.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvanceData.DataEntity.ComboEntity setmeals = listSetmeal.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.view_setmeal_item, null);
            viewHolder.mIvSetmealCheck = convertView.findViewById(R.id.iv_setmeal_check);
            viewHolder.mTvSetmealTitle = convertView.findViewById(R.id.tv_setmeal_title);
            viewHolder.mTvSetmealPrice = convertView.findViewById(R.id.tv_setmeal_price);
            viewHolder.mTvSetmealContent = convertView.findViewById(R.id.tv_setmeal_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Both branches set the icon, so a recycled row never keeps the previous entry's check
        // state.
        if(setmeals.isSelect){
            viewHolder.mIvSetmealCheck.setImageResource(R.mipmap.i_advance_check);
        }else{
            viewHolder.mIvSetmealCheck.setImageResource(R.mipmap.i_andvance_uncheck);
        }
        viewHolder.mTvSetmealTitle.setText(setmeals.combo_title);
        // Prefixing "" passes a CharSequence, so a numeric price is shown as text rather than
        // taken as a string resource id by setText(int).
        viewHolder.mTvSetmealPrice.setText(""+setmeals.combo_price);
        viewHolder.mTvSetmealContent.setText(setmeals.combo_content);
        return convertView;
    }

    class ViewHolder{
        private ImageView mIvSetmealCheck;
        private TextView mTvSetmealTitle;
        private TextView mTvSetmealPrice;
        private TextView mTvSetmealContent;

    }
}
