/*
 * Renders a list of selectable options for a list widget, each AdvanceListData row being either a
 * package (isTaocan) or another kind such as a red packet. getView reuses a recycled row through
 * the HolderView kept in its tag. It then sets the check icon from isSelect and picks texts and
 * visibility by row kind, and the last row loses its bottom divider. The list is held by
 * reference, so the caller's edits to it show on the next getView calls.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.AdvanceListData;
import cn.pridavo.xlive.utils.LogUtil;

import java.util.List;

/**
 * 可选项（套餐、红包）列表的适配器。
 */
public class AndvanceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept as passed, not copied; getCount calls size() on it, so it must not be null.
     */
    private List<AdvanceListData> items;

    public AndvanceAdapter(Context mContext, List<AdvanceListData> items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        LogUtil.log("===========position:"+position);
        // The row id is just the position, so ids do not stay with an item when items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdvanceListData advanceListData = items.get(position);
        HolderView holderView;
        // The views are looked up once per inflated row and cached in the tag; a recycled row
        // reuses them without new lookups.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = View.inflate(mContext, R.layout.itme_andvance_list, null);
            holderView.mIvAndvanceSelect = convertView.findViewById(R.id.iv_andvance_select);
            holderView.mTvAndvanceItemDetail = convertView.findViewById(R.id.tv_andvance_item_detail);
            holderView.mTvPrivace = convertView.findViewById(R.id.tv_privace);
            holderView.mViewDiv = convertView.findViewById(R.id.view_div);
            holderView.mViewDivll = convertView.findViewById(R.id.view_dive);
            holderView.mLlAdvanceItem = convertView.findViewById(R.id.ll_advance_item);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Both branches set the icon, so a recycled row never keeps the previous item's check
        // state.
        if (advanceListData.isSelect) {
            holderView.mIvAndvanceSelect.setImageResource(R.mipmap.i_advance_check);
        } else {
            LogUtil.log("============holderView.mIvAndvanceSelect:"+holderView.mIvAndvanceSelect);
            holderView.mIvAndvanceSelect.setImageResource(R.mipmap.i_andvance_uncheck);
        }
        // Package rows show combo_title with the price after a ¥ sign, e.g. 128 becomes "¥128".
        // Other rows show name and hide the price. The text takes the layout's color again, as a
        // recycled usable red-packet row needs.
        holderView.mTvAndvanceItemDetail.setTextColor(mContext.getResources().getColor(R.color.text_main));
        if (advanceListData.isTaocan) {
            holderView.mLlAdvanceItem.setVisibility(View.VISIBLE);
            holderView.mTvPrivace.setVisibility(View.VISIBLE);
            holderView.mTvAndvanceItemDetail.setText(advanceListData.combo_title);
            holderView.mTvPrivace.setText("¥" + advanceListData.combo_price);
            holderView.mViewDiv.setVisibility(View.GONE);
            holderView.mViewDivll.setVisibility(View.GONE);
        } else {
            // Both branches hide view_dive and only the log line differs; the package branch hides
            // it as well.
            if (advanceListData.isCanUseHongbao) {
                LogUtil.log("========可以使用红包");
                holderView.mViewDivll.setVisibility(View.GONE);
            } else {
                LogUtil.log("========不可以使用红包");
                holderView.mViewDivll.setVisibility(View.GONE);
            }
            holderView.mViewDiv.setVisibility(View.VISIBLE);
            holderView.mTvPrivace.setVisibility(View.GONE);
            holderView.mTvAndvanceItemDetail.setText(advanceListData.name);
            // A non-package row that cannot be used hides its whole item layout, so it takes no
            // space; a usable one shows its text in white at alpha aa, about two-thirds opaque.
            if (advanceListData.isCanUseHongbao) {
                holderView.mLlAdvanceItem.setVisibility(View.VISIBLE);
                holderView.mTvAndvanceItemDetail.setTextColor(Color.parseColor("#aaffffff"));
            } else {
                holderView.mLlAdvanceItem.setVisibility(View.GONE);
            }

        }
        // 设置分割线
        if (position == items.size() - 1) {
            holderView.mViewDiv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views; getView stores it as the row view's tag.
     */
    class HolderView {
        public ImageView mIvAndvanceSelect;
        public TextView mTvAndvanceItemDetail;
        public TextView mTvPrivace;
        public View mViewDiv;
        public View mViewDivll;
        public LinearLayout mLlAdvanceItem;
    }
}
