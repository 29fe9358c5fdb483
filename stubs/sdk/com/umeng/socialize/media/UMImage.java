// Stand-in for the UMeng share SDK's UMImage: the picture that goes with a share (the stand-in share sends nothing).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }
}
