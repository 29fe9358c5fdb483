/*
 * Shows a hotel on a Baidu map and, when the user is in the same city, a walking route from the
 * user's position to it. getData reads the hotel's name, address, coordinates and city from the
 * launching Intent. onCreate then starts a one-shot location fix, and getLocationSuccess either
 * issues a walking search or just marks the hotel. onGetWalkingRouteResult draws the route, labels
 * the hotel and picks a zoom from the distance. The target, location and isLoad fields carry state
 * between the button handlers and these asynchronous callbacks, and locationInfo must be set by
 * initMap before onCreate's final startLocation call.
 */
package cn.pridavo.xlive.aui.lookmap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.Location;
import cn.pridavo.xlive.utils.LocationInfoUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 地图
 */

public class LookMapActivity extends BaseActivity implements LocationInfoUtil.LocationListener, OnGetRoutePlanResultListener {

    protected BaiduMap mBaiDuMap;
    /**
     * Holds the latest fix copied in getLocationSuccess; showLocation reads its latitude and
     * longitude.
     */
    protected BDLocation bdLocation;
    private MapView mapView;
    private LocationInfoUtil locationInfo;
    /**
     * Set by the locate button and never cleared in this class; once true, later fixes center on
     * the user instead of starting a route search.
     */
    private boolean isLoad=false;
    private String hotelName;
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Coordinates from getRealLocation, used only in the geo: URI handed to an external maps app.
     */
    private LatLng realTarget;
    /**
     * Hotel position exactly as passed in the Intent; every marker, info window and distance on
     * the Baidu map uses this value.
     */
    private LatLng target;
    /**
     * User position from the latest fix; onGetWalkingRouteResult measures the distance from it, so
     * the fix must arrive before the search result.
     */
    private LatLng location;
    private RoutePlanSearch mSearch;
    /**
     * Not reassigned in this class, so the route overlay always uses the custom start and end
     * icons and line color.
     */
    private Boolean useDefaultIcon = true;
    Context mContext;
    private TextView guide;
    /**
     * Compared with the located city, after "市" is stripped from the located city, to choose
     * between routing and a plain marker.
     */
    private String mCity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView inflates the layout that holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_lookmap);
        // Results of this search come back through the OnGetRoutePlanResultListener methods below;
        // it is released in onDestroy.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        mContext = this;
        getData();
        initMap();
        initListener();
        // Must follow initMap, which assigns locationInfo and registers this screen as its
        // listener.
        locationInfo.startLocation();
    }

    private void initListener() {
        ImageView loc=findViewById(R.id.iv_look_map_location);
        ImageView hotel=findViewById(R.id.iv_look_map_location_hotel);
        hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiDuMap.setMyLocationEnabled(true);
                // Reuses the my-location marker to mark the hotel itself, with zero accuracy, then
                // animates to it.
                MyLocationData locData = new MyLocationData.Builder().direction(10000).latitude(target.latitude).accuracy(0).longitude(target.longitude).build();
                mBaiDuMap.setMyLocationData(locData);
                moveToCenter(target);
            }
        });
        loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a new fix; because isLoad is now true, getLocationSuccess will center
                // on the user rather than searching a route.
                locationInfo.startLocation();
                isLoad=true;
            }
        });
        guide=findViewById(R.id.tv_look_map_guide);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Builds a URI of the form geo:lat,lng?q=address from the converted
                    // coordinates and the shortened address.
                    intent.setData(Uri.parse("geo:" + realTarget.latitude + "," + realTarget.longitude + "?q=" + address));
                    startActivity(intent);
                }catch (Exception e){
                    ToastUtil.show(mContext,"请安装地图软件！");
                }
            }
        });
        ImageView back=findViewById(R.id.iv_look_map_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showHotel() {
        // Labels the hotel with its name in a map info window anchored at target, with a y offset
        // of -80.
        View view = View.inflate(mContext, R.layout.item_map_textview, null);
        TextView textView = view.findViewById(R.id.tv_look_map_text);
        textView.setText(hotelName);
        InfoWindow mInfoWindow = new InfoWindow(view,target, -80);
        mBaiDuMap.showInfoWindow(mInfoWindow);
    }

    private void getData() {
        Intent intent=getIntent();
        hotelName=intent.getStringExtra("HOTELNAME");
        address=intent.getStringExtra("ADDRESS");
        // Keeps only the part before the first full-width comma, so the maps query gets a shorter
        // address.
        address=sub(address);
        latitude=intent.getDoubleExtra("LATITUDE",0);
        longitude=intent.getDoubleExtra("LONGITUDE",0);
        mCity=intent.getStringExtra("CITY");
        LogUtil.log(hotelName+"latitude"+latitude+"longitude"+longitude);
        target=new LatLng(latitude,longitude);
        // Computed once here so the navigate button can use it without converting again.
        realTarget=getRealLocation(latitude,longitude);
    }

    /**
     * Example: "A路1号，B楼" becomes "A路1号"; an address without "，" is returned unchanged.
     */
    private String sub(String address) {
        if (address.contains("，")){
            String[] split = address.split("，");
            return split[0];
        }
        return address;
    }

    /**
     * Converts the point as if it were GPS, then subtracts the resulting shift from the input,
     * giving 2*input - converted for each axis. Example: a latitude of 30.000 that converts to
     * 30.003 yields 29.997, and longitude follows the same rule.
     */
    private LatLng getRealLocation(double latitude, double longitude) {
        LatLng latLng=new LatLng(latitude,longitude);
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        double RealLatitude=2*latitude-desLatLng.latitude;
        double RealLongitude=2*longitude-desLatLng.longitude;
        return new LatLng(RealLatitude,RealLongitude);
    }

    private void initMap() {
        mapView=findViewById(R.id.mv_look_map);
        // Shared helper obtained through a static getter; this screen becomes its listener here
        // and is removed again in onDestroy.
        locationInfo=LocationInfoUtil.getLocationInfo();
        locationInfo.initLocationor();
        locationInfo.setLocationListener(this);
        mBaiDuMap=mapView.getMap();
        bdLocation=new BDLocation();
        mapView.showZoomControls(false);
        UiSettings uiSettings=mBaiDuMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        mBaiDuMap.setMyLocationEnabled(true);
        mBaiDuMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LogUtil.log("onMapLoaded");
            }
        });
    }

    @Override
    public void onHttpHandle(String action, String data) {

    }

    @Override
    public void initFragment() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView is forwarded the activity's pause and resume so the map follows the screen's
        // lifecycle.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
        // The app-wide location helper stops locating and lets go of this screen.
        locationInfo.stopLocation();
        locationInfo.setLocationListener(null);
    }


    @Override
    public void getLocationSuccess(Location location) {
        LogUtil.log("getLocationSuccess");
        // Copies the fix into bdLocation so showLocation can use it later.
        bdLocation.setRadius(location.radius);
        bdLocation.setLatitude(location.latitude);
        bdLocation.setLongitude(location.longitude);
        // Stops updates after the first fix, so each startLocation call yields one fix.
        LocationInfoUtil.getLocationInfo().stopLocation();
        this.location=new LatLng(location.latitude,location.longitude);
        LogUtil.log("location.city=="+location.city);
        LogUtil.log("mCity=="+mCity);
        // Example: a located city of "杭州市" becomes "杭州" and matches a city extra of "杭州"; a city
        // extra of "杭州市" would not match.
        if (location.city.replace("市","").equals(mCity)){
            if (!isLoad) {
                PlanNode stMassNode = PlanNode.withLocation(this.location);
                PlanNode enMassNode = PlanNode.withLocation(target);
                WalkingRoutePlanOption drivingRoutePlanOption = new WalkingRoutePlanOption();
                drivingRoutePlanOption.from(stMassNode);
                drivingRoutePlanOption.to(enMassNode);
                // The walking route from the user to the hotel is delivered asynchronously to
                // onGetWalkingRouteResult.
                mSearch.walkingSearch(new WalkingRoutePlanOption()
                        .from(stMassNode)
                        .to(enMassNode));
            }
        }else {
            // In another city no route is searched; the hotel gets the end marker and a name label
            // raised further, with offset -100, and the map centers on it.
            addMarker(target, R.mipmap.map_end_icon);
            View view = View.inflate(mContext, R.layout.item_map_textview, null);
            TextView textView = view.findViewById(R.id.tv_look_map_text);
            textView.setText(hotelName);
            InfoWindow mInfoWindow = new InfoWindow(view, target, -100);
            mBaiDuMap.showInfoWindow(mInfoWindow);
            moveToCenter(target);
        }
        // Runs after either branch, so a located user in another city is centered on their own
        // position last.
        if (isLoad){
            showLocation();
            moveToCenter(this.location);
        }

    }

    @Override
    public void getLocationError(Location location) {
        // Updates are stopped so that a failed fix does not repeat.
        Toast.makeText(mContext,location.describe,Toast.LENGTH_LONG).show();
        LocationInfoUtil.getLocationInfo().stopLocation();
    }


    public void showLocation() {
        mBaiDuMap.setMyLocationEnabled(true);
        // Moves the my-location marker to the stored fix; the map is not moved here.
        MyLocationData locData = new MyLocationData.Builder().direction(10000).latitude(bdLocation.getLatitude()).accuracy(0).longitude(bdLocation.getLongitude()).build();
        mBaiDuMap.setMyLocationData(locData);
    }

    public void moveToCenter(LatLng latLng) {
        // Animates to the point at zoom level 16.
        MapStatus mapStatus=new MapStatus.Builder().target(latLng).zoom(16).build();
        MapStatusUpdate mapStatusUpdate= MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiDuMap.animateMapStatus(mapStatusUpdate);
    }
    public void addMarker(LatLng point,int icon) {
        // The icon is a drawable resource id, and the marker is added as a new overlay each call.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(icon);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        mBaiDuMap.addOverlay(option);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // Only a null result or RESULT_NOT_FOUND stops here. The first route line is drawn; a
        // failed search with no lines still shows the hotel, with no route.
        if (walkingRouteResult == null || SearchResult.ERRORNO.RESULT_NOT_FOUND == walkingRouteResult.error) {
            Toast.makeText(getApplicationContext(), "未搜索到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // The hotel label is shown before the route overlay is added.
        showHotel();
        WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiDuMap);
        // Makes taps on the route's markers go to the overlay.
        mBaiDuMap.setOnMarkerClickListener(overlay);
        if (walkingRouteResult.getRouteLines() != null && !walkingRouteResult.getRouteLines().isEmpty()) {
            overlay.setData(walkingRouteResult.getRouteLines().get(0));
        }
        overlay.addToMap();
        overlay.zoomToSpan();
        // Straight-line distance in metres selects the zoom after zoomToSpan. Example: 1200 m is
        // above 500 and below 2000, giving zoom 16; 300 m gives 18.
        double distance= DistanceUtil.getDistance(target, location);
        LogUtil.log("distance==="+distance);
        if (distance<500){
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18f).build()));
        }else if (distance>500&&distance<2000){
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16f).build()));
        }else if (distance>2000&&distance<10000){
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14f).build()));
        }else if (distance>10000&&distance<20000){
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(12f).build()));
        }else {
            mBaiDuMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(10f).build()));
        }
    }



    /**
     * Only walkingSearch is issued in this class, so the transit, driving and biking callbacks do
     * nothing.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Route overlay whose start marker, end marker and line color come from this app's resources.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {
        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        @Override
        public BitmapDescriptor getStartMarker() {
            // With useDefaultIcon true, the start and end markers are map_start_icon and
            // map_end_icon.
            return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.mipmap.map_start_icon) : null;
        }
        @Override
        public BitmapDescriptor getTerminalMarker() {
            return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.mipmap.map_end_icon) : null;
        }


        @Override
        public int getLineColor() {
            // The route line is drawn in the baidu_color resource.
            return useDefaultIcon ? getResources().getColor(R.color.baidu_color) : 0;
        }
    }
}
