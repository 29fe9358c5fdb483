// Stand-in for the Baidu Location SDK's LocationClient, and for the device's position. Each start() or
// requestLocation() delivers one fix on the main thread to the registered listeners, unless stop() comes first.
// The position is one setting: the system property "xlive.location" = "lat,lng" or "lat,lng,radius" (metres),
// or "none" for no fix (locType 62); unset, it is the "location" entry of baidu-places.json. City and address
// are those of the nearest place in baidu-places.json (none when no place lies within its maxKm).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    public static final String SETTING = "xlive.location";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (started) {
                BDLocation fix = locate();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(deliver);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        main.post(deliver);
        return 0;
    }

    private BDLocation locate() {
        BDLocation fix = new BDLocation();
        fix.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String setting = System.getProperty(SETTING);
        if ("none".equals(setting)) {
            fix.locType = BDLocation.TypeCriteriaException;
            return fix;
        }
        if (setting == null) {
            PlaceTable.Fix home = PlaceTable.get().location;
            fix.setLatitude(home.lat);
            fix.setLongitude(home.lng);
            fix.setRadius(home.radius);
        } else {
            String[] parts = setting.split(",");
            fix.setLatitude(Double.parseDouble(parts[0].trim()));
            fix.setLongitude(Double.parseDouble(parts[1].trim()));
            fix.setRadius(parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 30f);
        }
        fix.locType = BDLocation.TypeNetWorkLocation;
        if (option.isNeedAddress) {
            PlaceTable.Place place = PlaceTable.get().nearest(new LatLng(fix.getLatitude(), fix.getLongitude()));
            if (place != null) {
                fix.city = place.city;
                fix.addrStr = place.address;
                fix.locationDescribe = "在" + place.name + "附近";
            }
        }
        return fix;
    }
}
