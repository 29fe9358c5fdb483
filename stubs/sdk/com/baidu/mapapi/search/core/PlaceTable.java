// Stands in for the Baidu map service's place data (not an SDK class): the place table behind the stand-ins
// GeoCoder and LocationClient.
// It reads baidu-places.json (stubs/sdk, on the class path) once: six cities with a few places each.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class PlaceTable {
    public static class Place {
        public String name, district, address, city;
        public double lat, lng;
    }

    public static class City {
        public String city;
        public List<Place> places;
    }

    public static class Fix {
        public double lat, lng;
        public float radius;
    }

    public double maxKm;
    public Fix location;
    public List<City> cities;

    private static PlaceTable table;

    public static synchronized PlaceTable get() {
        if (table == null) {
            InputStream in = PlaceTable.class.getResourceAsStream("/baidu-places.json");
            if (in == null) {
                throw new IllegalStateException("baidu-places.json is not on the class path");
            }
            table = new Gson().fromJson(new InputStreamReader(in, java.nio.charset.Charset.forName("UTF-8")), PlaceTable.class);
            for (City c : table.cities) {
                for (Place p : c.places) {
                    p.city = c.city;
                }
            }
        }
        return table;
    }

    /** The place nearest to the point, or null when none lies within maxKm. */
    public Place nearest(LatLng point) {
        Place best = null;
        double bestMetres = maxKm * 1000;
        for (City c : cities) {
            for (Place p : c.places) {
                double d = DistanceUtil.getDistance(point, new LatLng(p.lat, p.lng));
                if (d <= bestMetres) {
                    best = p;
                    bestMetres = d;
                }
            }
        }
        return best;
    }
}
