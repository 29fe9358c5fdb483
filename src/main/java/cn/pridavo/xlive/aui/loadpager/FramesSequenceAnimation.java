/*
 * Plays the frames listed in an array resource on an ImageView in a loop. One Runnable sets a
 * frame and reposts itself on a Handler of the constructing thread every 1000/fps milliseconds.
 * start resets the index and posts it; stop clears isRunning and removes it.
 */
package cn.pridavo.xlive.aui.loadpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * 逐帧动画：把数组资源中的图片按fps轮流显示在ImageView中，循环播放。
 * 每次只加载当前一帧，比AnimationDrawable省内存
 */
public class FramesSequenceAnimation {

	private int[] frames;
	private int index = -1;
	private int delayMillis;
	private SoftReference<ImageView> softReferenceImageView;
	private Handler handler = new Handler();
	private boolean isRunning = false;

	public FramesSequenceAnimation(Context context, ImageView imageView, int framesArrayResId, int fps) {
		TypedArray array = context.getResources().obtainTypedArray(framesArrayResId);
		frames = new int[array.length()];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		// Integer division with fps of at least 1: fps 12 gives 83 ms, and fps 0 or below is
		// treated as 1, giving 1000 ms.
		delayMillis = 1000 / Math.max(fps, 1);
		// The soft reference lets the ImageView be collected; if it is, the next tick finds null
		// and ends the loop.
		softReferenceImageView = new SoftReference<ImageView>(imageView);
	}

	private Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			ImageView imageView = softReferenceImageView.get();
			if (!isRunning || imageView == null || frames.length == 0) {
				isRunning = false;
				return;
			}
			// index starts at -1 so the first tick shows frame 0, then wraps: with 4 frames the
			// order is 0, 1, 2, 3, 0.
			index = (index + 1) % frames.length;
			imageView.setImageResource(frames[index]);
			handler.postDelayed(this, delayMillis);
		}
	};

	/**
	 * 从第一帧开始播放；正在播放时不重复开始
	 */
	public void start() {
		if (isRunning) {
			return;
		}
		isRunning = true;
		index = -1;
		// Posted rather than run directly, so the first frame is also set on the handler's thread.
		handler.post(nextFrame);
	}

	/**
	 * 停止播放，可重复调用
	 */
	public void stop() {
		isRunning = false;
		handler.removeCallbacks(nextFrame);
	}
}
