package cn.pridavo.xlive.view.wheel;

/**
 * 滚轮选择 点击监听 接口
 */
public interface OnWheelClickedListener {
	/**
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            被点击项的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
