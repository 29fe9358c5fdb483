package cn.pridavo.xlive.aui.lookmap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.Arrays;

/**
 * 步行路线图层：the line of a walking route with a marker at its start and one at its end. Subclasses
 * choose the icons and the line colour; null icons and colour 0 take the map's defaults.
 */
public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private static final int DEFAULT_LINE_COLOR = 0xFF3A8BEE;
    private final BaiduMap mBaiduMap;
    private WalkingRouteLine mRouteLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        mRouteLine = line;
    }

    /**
     * Draws the route; without data there is nothing to draw.
     */
    public void addToMap() {
        if (mRouteLine == null) {
            return;
        }
        LatLng start = mRouteLine.getStarting().getLocation();
        LatLng end = mRouteLine.getTerminal().getLocation();
        int color = getLineColor() != 0 ? getLineColor() : DEFAULT_LINE_COLOR;
        mBaiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end)).color(color).width(10));
        mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartMarker()));
        mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(getTerminalMarker()));
    }

    /**
     * Centres the map between the ends, at the zoom that fits the route into about 400 pixels (a pixel
     * is about a metre at zoom 18, and each level out doubles that).
     */
    public void zoomToSpan() {
        if (mRouteLine == null) {
            return;
        }
        LatLng start = mRouteLine.getStarting().getLocation();
        LatLng end = mRouteLine.getTerminal().getLocation();
        LatLng centre = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        float zoom = (float) (18 - Math.log(Math.max(mRouteLine.getDistance(), 400) / 400.0) / Math.log(2));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centre).zoom(zoom).build()));
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public int getLineColor() {
        return 0;
    }

    /**
     * The route's markers have no action of their own, so the tap is left unhandled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
