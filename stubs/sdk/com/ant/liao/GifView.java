// Stand-in for the GifView library's view (com.ant.liao): it shows the image (the first frame of a GIF); the
// decode mode does not matter for one frame.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
    public enum GifImageType { COVER }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        setImageResource(resId);
    }

    public void setGifImageType(GifImageType type) {
    }
}
