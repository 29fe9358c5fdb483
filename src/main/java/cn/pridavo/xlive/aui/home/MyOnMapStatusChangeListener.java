/*
 * Map status listener that lifts the centre marker icon while the map moves and, once it stops,
 * records the new centre and asks a GeoCoder to reverse-geocode it. The recorded point is written
 * both to this object and to the HomeActivity that owns the marker view.
 */
package cn.pridavo.xlive.aui.home;

import android.widget.ImageView;

import cn.pridavo.xlive.utils.LogUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * 百度地图移动
 */

public class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

    /**
     * Resting bottom padding of the centre icon; each finish callback resets the icon to this
     * value.
     */
    private int centerPadingBottom;//获取中间图标的padingBottom
    private ImageView mIvCenterView;
    private LatLng mLatlng;
    private GeoCoder mGeoCoder;
    public MyOnMapStatusChangeListener(int centerPadingBottom, ImageView mIvCenterView, LatLng mLatlng, GeoCoder mGeoCoder) {
        this.centerPadingBottom = centerPadingBottom;
        this.mIvCenterView = mIvCenterView;
        this.mLatlng = mLatlng;
        this.mGeoCoder = mGeoCoder;
    }

    /**
     * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
     *
     * @param mapStatus 地图状态的改变开始时的地图状态
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // 40 px of extra bottom padding raises the icon during a move; with a resting padding of
        // 20 it becomes 60 until the move finishes.
        mIvCenterView.setPadding(0, 0, 0, centerPadingBottom + 40);
    }

    /**
     * 地图状态变化中
     *
     * @param mapStatus 当前地图状态
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * 地图状态改变结束后
     *
     * @param mapStatus 地图状态改变结束后的地图状态
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LogUtil.log("onMapStatusChangeFinish");
        mIvCenterView.setPadding(0, 0, 0, centerPadingBottom);
        // The new centre is also handed to HomeActivity, whose search and price requests use it.
        mLatlng = mapStatus.target;
        ((HomeActivity) mIvCenterView.getContext()).mLatlng = mLatlng;
        // A GeoCoder is created only when none was passed in, and is reused on later moves.
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
        }
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(mLatlng));
    }
}
