/*
 * Callback contract that reports a clicked list item by its position index.
 */
package cn.pridavo.xlive.base;

public interface BaseRecycleItemClickListener {

    public void OnRecycleItemClick(int position);

}
