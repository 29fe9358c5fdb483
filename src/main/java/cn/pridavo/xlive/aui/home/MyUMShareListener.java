/*
 * Share callback adapter that turns every share outcome into a message with what 5 on the given
 * handler. It carries a success text on result and the same failure text on error or cancel.
 */
package cn.pridavo.xlive.aui.home;

import android.os.Handler;
import android.os.Message;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享
 */

public class MyUMShareListener implements UMShareListener {

    private Handler mHandler;

    public MyUMShareListener(Handler mHandler) {
        this.mHandler = mHandler;
    }
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Message.obtain reuses a pooled message when one is free, rather than allocating per
        // callback.
        Message message = Message.obtain();
        message.what = 5;
        message.obj= "分享成功";
        mHandler.sendMessage(message);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Message message = Message.obtain();
        message.what = 5;
        message.obj= "分享未成功";
        mHandler.sendMessage(message);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Message message = Message.obtain();
        message.what = 5;
        message.obj= "分享未成功";
        mHandler.sendMessage(message);
    }
}
