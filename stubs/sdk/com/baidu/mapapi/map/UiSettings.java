// Stand-in for the Baidu Map SDK's UiSettings: the stand-in map draws no compass, so the flag is ignored.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }
}
