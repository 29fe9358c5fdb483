package cn.pridavo.xlive.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Image loading through the image loader that BaseApp sets up.
 */
public class ImageLoadHelper {

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static void displayImage(String url, ImageView imageView) {
        getImageLoader().displayImage(url, imageView);
    }

    public static void displayImage(String url, ImageSize size, ImageLoadingListener listener) {
        getImageLoader().loadImage(url, size, listener);
    }
}
