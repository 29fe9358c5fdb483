/*
 * Callback interface that receives the clicked item's view and its position.
 */
package cn.pridavo.xlive.view;

import android.view.View;

/**
 * 自定义RecycleView的监听
 */
public interface MyItemClickListener {
    void ItemClickListener(View view, int postion);
}
