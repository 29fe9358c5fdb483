package cn.pridavo.xlive.view.wheel;

/**
 * 滚轮选择改变接口
 */
public interface OnWheelChangedListener {
	/**
	 * 回调参数 滚轮
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
