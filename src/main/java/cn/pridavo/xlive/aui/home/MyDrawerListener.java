/*
 * Drawer slide listener that animates the content view, child 0 of the DrawerLayout, along with
 * whichever drawer is moving. For the drawer tagged "LEFT" it also scales and fades the drawer and
 * pushes the content right, pivoting on its left edge; any other drawer pushes the content left,
 * pivoting on its right edge. In both cases the content shrinks from full size to 80% as the
 * drawer opens.
 */
package cn.pridavo.xlive.aui.home;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import cn.pridavo.xlive.utils.LogUtil;

/**
 * 侧滑菜单监听器
 */

public class MyDrawerListener implements DrawerLayout.DrawerListener {


    private DrawerLayout mDrawerLayout;

    public MyDrawerListener(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

        View mContent = mDrawerLayout.getChildAt(0);
        // slideOffset runs from 0 when closed to 1 when open, so scale runs from 1 to 0; at
        // slideOffset 0.5 the content scale is 0.8 + 0.2 * 0.5 = 0.9.
        float scale = 1 - slideOffset;
        float rightScale = 0.8f + 0.2f * scale;// 1~0.8
        LogUtil.log("rightScale===" + rightScale);
        // Every drawer view needs a tag, since a missing tag makes this call throw a
        // NullPointerException.
        if (drawerView.getTag().equals("LEFT")) {
            // At slideOffset 0.5, leftScale is 1 - 0.15 = 0.85 and alpha is 0.6 + 0.4 * 0.5 = 0.8.
            float leftScale = 1 - 0.3f * scale;// 0.7 ~ 1
            ViewCompat.setScaleX(drawerView, leftScale);
            ViewCompat.setScaleY(drawerView, leftScale);
            ViewCompat.setAlpha(drawerView, (0.6f + 0.4f * (1 - scale)));// 0.6~1
            ViewCompat.setTranslationX(mContent,
                    drawerView.getMeasuredWidth() * (1 - scale));// mContent右移
            ViewCompat.setPivotX(mContent, 0);

            ViewCompat.setPivotY(mContent, mContent.getMeasuredHeight() / 2); // 设置mContent缩放中心点，y坐标为mContent中心点

            mContent.invalidate();

            ViewCompat.setScaleX(mContent, rightScale);
            ViewCompat.setScaleY(mContent, rightScale);
        } else {
            ViewCompat.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);// mContent左移
            ViewCompat.setPivotX(mContent, mContent.getMeasuredWidth()); // 设置mContent缩放中心点，x坐标为contentView最右边
            ViewCompat.setPivotY(mContent, mContent.getMeasuredHeight() / 2); // 设置mContent缩放中心点，y坐标为mContent中心点
            mContent.invalidate();

            ViewCompat.setScaleX(mContent, rightScale);
            ViewCompat.setScaleY(mContent, rightScale);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
