package cn.pridavo.xlive.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 显示数据适配器的滚轮View中的接口
 */
public interface WheelViewAdapter {
	/**
	 * 获取不包括空项目的项目数量
	 * 
	 * @return 实际项目的数量
	 */
	public int getItemsCount();

	/**
	 * 返回指定索引下的滚轮项目
	 * 
	 * @param index
	 *            返回项目的索引
	 * @param convertView
	 *            可复用的旧视图
	 * @param parent
	 *            父视图
	 * @return 滚轮索引项目
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 返回空值项视图的滚轮
	 * 
	 * @param convertView
	 *            可复用的旧视图
	 * @param parent
	 *            父视图
	 * @return 空值项目的滚轮
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册观察该适配器的变化
	 * 
	 * @param observer
	 *            观察者
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销观察该适配器的变化
	 * 
	 * @param observer
	 *            观察者
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
