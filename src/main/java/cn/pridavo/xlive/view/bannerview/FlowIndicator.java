/*
 * Indicator that follows a ViewFlow's view switches and scroll offsets.
 */
package cn.pridavo.xlive.view.bannerview;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
