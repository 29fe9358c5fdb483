// Stand-in for the Baidu Location SDK's BDLocation: one location fix (made by the stand-in LocationClient, or
// filled by the app to place its "my location" point).
package com.baidu.location;

public class BDLocation {
    /** A fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** A fix from the client's offline data. */
    public static final int TypeOffLineLocation = 66;
    /** A fix found from the network (cell and Wi-Fi). */
    public static final int TypeNetWorkLocation = 161;
    /** No fix: nothing to locate from (no permission, no network, no GPS). */
    public static final int TypeCriteriaException = 62;

    int locType;
    String time;
    String city;
    String addrStr;
    String locationDescribe;
    private double latitude;
    private double longitude;
    private float radius;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
