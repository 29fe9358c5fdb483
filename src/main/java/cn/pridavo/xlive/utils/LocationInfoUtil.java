/*
 * getLocationInfo returns one shared instance. startLocation creates the client on first use
 * through initLocationor, then starts it or asks the running client for a new fix. The client
 * calls back onReceiveLocation, which copies the fix into a Location bean. It then sends the bean
 * to the current listener's success or error method, depending on the location type. stopLocation
 * stops the client but keeps it, so a later startLocation starts it again.
 */
package cn.pridavo.xlive.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.bean.Location;

/**
 * 定位工具：one Baidu LocationClient for the whole app. Each startLocation gives one fix, handed to the
 * listener set last (screens take the listener over from each other), on the main thread.
 */
public class LocationInfoUtil implements BDLocationListener {

    /**
     * Created lazily by getLocationInfo and kept for the life of the process.
     */
    private static LocationInfoUtil locationInfo;
    private LocationClient mLocationClient;
    /**
     * Holds a single listener, so setLocationListener replaces whichever screen registered before.
     */
    private LocationListener mListener;

    private LocationInfoUtil() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized LocationInfoUtil getLocationInfo() {
        if (locationInfo == null) {
            locationInfo = new LocationInfoUtil();
        }
        return locationInfo;
    }

    /**
     * 初始化定位：creates and configures the client the first time; later calls keep it.
     */
    public void initLocationor() {
        if (mLocationClient != null) {
            return;
        }
        mLocationClient = new LocationClient(BaseApp.mContext);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");// 百度地图坐标，结果直接用于地图
        option.setIsNeedAddress(true);// 需要城市和地址
        mLocationClient.setLocOption(option);
        // This object is registered as the listener, so every fix from the client arrives in
        // onReceiveLocation.
        mLocationClient.registerLocationListener(this);
    }

    public void startLocation() {
        initLocationor();
        // A client that is already running gets a request for a new fix instead of a second
        // start().
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    public void stopLocation() {
        // Guards the case where startLocation was never called and no client exists.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    public void setLocationListener(LocationListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        Location location = new Location();
        location.errorCode = bdLocation.getLocType();
        location.time = bdLocation.getTime();
        location.radius = bdLocation.getRadius();
        // Cast to float, which keeps about seven significant digits, roughly five decimals for a
        // longitude such as 116.40.
        location.latitude = (float) bdLocation.getLatitude();
        location.longitude = (float) bdLocation.getLongitude();
        // Screens call city.replace / isEmpty, so a fix without an address has an empty city.
        location.city = bdLocation.getCity() == null ? "" : bdLocation.getCity();
        location.addr = bdLocation.getAddrStr();
        location.locationdescribe = bdLocation.getLocationDescribe();
        // The bean is built first, but with no listener set the fix is simply dropped.
        if (mListener == null) {
            return;
        }
        int type = bdLocation.getLocType();
        // Only GPS, network and offline fixes count as success; every other type goes to
        // getLocationError.
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation) {
            location.describe = bdLocation.getLocationDescribe();
            mListener.getLocationSuccess(location);
        } else {
            // The raw type code is appended so the error text shows which failure occurred.
            location.describe = "定位失败，请检查网络和定位权限(" + type + ")";
            mListener.getLocationError(location);
        }
    }

    public interface LocationListener {
        void getLocationSuccess(Location location);

        void getLocationError(Location location);
    }
}
