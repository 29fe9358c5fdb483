/*
 * Makes a linear RecyclerView as tall as all its rows together. It measures a view for every entry
 * in the supplied list, adds up their heights and takes the width straight from the width spec.
 * The list passed to the constructor must have the same size as the adapter, because positions are
 * taken from it.
 */
package cn.pridavo.xlive.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.pridavo.xlive.bean.DetailListItem;
import cn.pridavo.xlive.utils.LogUtil;

import java.util.List;

/**
 * 自定义LinearLayoutManager，顾名思义
 */
public class DetailListLinearLayoutManager extends LinearLayoutManager {

    private List<DetailListItem> listItems;

    public DetailListLinearLayoutManager(Context context, List<DetailListItem> listItems) {
        super(context);
        this.listItems = listItems;
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // 测量每一项并累加高度，使列表高度包含全部子项
        int width = 0;
        int height = 0;
        // Iterates over the held list rather than the adapter count, so a list longer than the
        // adapter asks the recycler for positions it does not have.
        for (int i = 0; i < listItems.size(); i++) {
            View view = recycler.getViewForPosition(i);
            if (null != view) {
                measureChild(view, 0, 0);
                // Uses the spec's size whatever its mode; with no items the width stays 0.
                width = View.MeasureSpec.getSize(widthSpec);
                height += view.getMeasuredHeight();
            }
        }
        LogUtil.log("-------measuredWidth" + width+"-----"+height);
        setMeasuredDimension(width, height);
    }
}
