package cn.pridavo.xlive.view.wheel;

import android.content.Context;
import android.view.View;

/**
 * The wheel that the listeners of this package name. Nothing in the app uses this package (the
 * picker in use is cn.pridavo.xlive.view.WheelView), so this holds only the type.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
