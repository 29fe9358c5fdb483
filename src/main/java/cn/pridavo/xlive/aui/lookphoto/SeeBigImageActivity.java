/*
 * Full-screen viewer: shows the first URL of the string list passed under EXTAR_IMAGEORGIN_PATH,
 * closes on a tap on the root layout, and fades out on finish. It sends no requests, so the
 * BaseActivity callbacks are left empty.
 */
package cn.pridavo.xlive.aui.lookphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.utils.ImageLoadHelper;

import java.util.ArrayList;

/**
 * 全屏查看一张大图，点击图片或返回键关闭。
 * 图片地址列表的Key EXTAR_IMAGEORGIN_PATH 也被BigPictureActivity、MorePictureActivity等使用；
 * 翻页查看多张图片的是BigPictureActivity，这里只显示被点击的那一张
 */
public class SeeBigImageActivity extends BaseActivity {

    public static final String EXTAR_IMAGEORGIN_PATH = "extra_image_origin_path";

    @Override
    public void initFragment() {

    }

    @Override
    public void onHttpHandle(String action, String data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_big_image);
        ImageView imageView = findViewById(R.id.iv_see_big_image);
        ArrayList<String> images = getIntent().getStringArrayListExtra(EXTAR_IMAGEORGIN_PATH);
        // A missing or empty list leaves the image view blank instead of failing; any entries
        // after the first are ignored.
        if (images != null && images.size() > 0) {
            ImageLoadHelper.displayImage(images.get(0), imageView);
        }
        findViewById(R.id.fl_see_big_image_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit animation on every path
        // that goes through finish.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
}
