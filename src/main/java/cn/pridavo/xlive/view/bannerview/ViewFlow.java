package cn.pridavo.xlive.view.bannerview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The banner view that a {@link FlowIndicator} binds to. Nothing in the app shows a banner, so this
 * holds only the type and its listener type.
 */
public class ViewFlow extends FrameLayout {

    public interface ViewSwitchListener {
    }

    public ViewFlow(Context context) {
        super(context);
    }
}
