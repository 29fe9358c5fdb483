// Stand-in for the GifView library's view (com.ant.liao): it shows the image (the first frame of a GIF) and
// keeps the decode mode it is given.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
    public enum GifImageType { COVER }

    private GifImageType imageType;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        setImageResource(resId);
    }

    public void setGifImageType(GifImageType type) {
        imageType = type;
    }
}
