package cn.pridavo.xlive.view.uberbar;

/**
 * Told which stop of a {@link GBSlideBar} the user chose, and the x of that stop's centre in pixels
 * from the bar's left edge.
 */
public interface GBSlideBarListener {
    void onPositionSelected(int position, int distance);
}
