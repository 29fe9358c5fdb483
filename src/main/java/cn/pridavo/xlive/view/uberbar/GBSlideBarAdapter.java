package cn.pridavo.xlive.view.uberbar;

import android.graphics.drawable.Drawable;

/**
 * The stops of a {@link GBSlideBar}: how many, and for each its drawable (a state list: the bar sets
 * selected and pressed on it), its label (null for none) and the label's colour.
 */
public interface GBSlideBarAdapter {
    int getCount();

    Drawable getItem(int position);

    String getText(int position);

    int getTextColor(int position);
}
