package cn.pridavo.xlive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridView that is as tall as all its rows, for use inside a scrolling parent.
 */
public class MyGridView extends cn.pridavo.xlive.view.citychoose.MyGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
