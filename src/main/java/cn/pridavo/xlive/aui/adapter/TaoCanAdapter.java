/*
 * Shows each TaoCanData's taocan text as one item_set_meal row in a ListView, inflating only when
 * no recycled row is given and otherwise reusing the ViewHolder stored in the row's tag.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.TaoCanData;

import java.util.List;

public class TaoCanAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so getCount follows the caller's list once notifyDataSetChanged is
     * called.
     */
    private List<TaoCanData> taoCanDatas;

    public TaoCanAdapter(Context context, List<TaoCanData> taoCanDatas) {
        this.mContext = context;
        this.taoCanDatas = taoCanDatas;
    }

    @Override
    public int getCount() {
        return taoCanDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return taoCanDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions and do not stay with an entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaoCanData taoCanData = taoCanDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_set_meal, null);
            viewHolder.mTvSetmealDetail = convertView.findViewById(R.id.tv_setmeal_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the detail text is set on each bind; other views in the row keep the layout's
        // contents.
        viewHolder.mTvSetmealDetail.setText(taoCanData.taocan);
        return convertView;

    }

    class ViewHolder {
        private ImageView mIvSelMealIcon;
        private TextView mTvSetmealDetail;
    }
}
