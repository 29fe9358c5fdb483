// Stand-in for the Baidu Map SDK's UiSettings: keeps the compass flag (the stand-in map draws no compass).
package com.baidu.mapapi.map;

public class UiSettings {
    boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
