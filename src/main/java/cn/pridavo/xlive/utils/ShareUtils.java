/*
 * Opens a share to one social platform with a fixed title, text, download link and the app icon as
 * image, reporting the outcome to a MyUMShareListener built around the caller's Handler.
 */
package cn.pridavo.xlive.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.home.MyUMShareListener;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {
    public static void openShare(Activity activity, SHARE_MEDIA shareMedia, Handler mHandler) {
        String title = "我行我宿-我的酒店我做主！";
        String text = "我行我宿预订酒店，给您尊贵体验，限时甩房。";
        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.pridavo.xlive";
        // For SINA the title becomes a single space and the text carries the short slogan instead,
        // so that platform gets one line of copy.
        if(shareMedia== SHARE_MEDIA.SINA){
            title=" ";
            text="我行我宿-我的酒店我做主!";
        }
        new ShareAction(activity).setPlatform(shareMedia).setCallback(new MyUMShareListener(mHandler))
                .withTitle(title)
                .withText(text)
                .withTargetUrl(url)
                .withMedia(new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon)))
                .share();
    }
}
