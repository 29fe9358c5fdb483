package cn.pridavo.xlive.view.citychoose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of cities, in sections by index letter.
 */
public class CityListView extends ListView {

    public CityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
