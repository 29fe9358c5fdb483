// Stand-in for the Baidu Map SDK's BitmapDescriptor: it names the drawable resource the stand-in MapView draws.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
