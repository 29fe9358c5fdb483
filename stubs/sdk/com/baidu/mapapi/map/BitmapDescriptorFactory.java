// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: a descriptor holds the resource id; the stand-in
// MapView loads the drawable when it draws.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
