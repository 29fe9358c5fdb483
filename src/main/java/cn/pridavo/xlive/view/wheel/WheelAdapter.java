package cn.pridavo.xlive.view.wheel;

/**
 * 显示数据的滚轮选择适配器接口
 */
public interface WheelAdapter {
	/**
	 * 数据的个数
	 * 
	 * @return 数量
	 */
	int getItemsCount();

	/**
	 * 指定索引位置滚轮的文本
	 * 
	 * @param index
	 *            滚轮的索引
	 * @return 文本 or null
	 */
	String getItem(int index);

	/**
	 * 文本最大长度（节省滚轮的宽度大小）仅在滚轮的宽度是wrap_content的情况下
	 * 
	 * @return 文本最大长度 or -1
	 */
	int getMaximumLength();
}
