/*
 * Checks the map screen as the hotel detail page opens it. open() puts the current position into a
 * system property under LocationClient.SETTING, starts LookMapActivity with the hotel's name,
 * address, coordinates and city, and idles until the MapView gains a child. Route points and map
 * status are read through HotelDetailActivityTest's helpers. tearDown clears the property so a
 * position set by one test does not carry into the next.
 */
package cn.pridavo.xlive.aui.lookmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.detaillist.HotelDetailActivityTest;

@RunWith(RobolectricTestRunner.class)
public class LookMapActivityTest {

    @After
    public void tearDown() {
        // Without this, the position given to open() would still be set for later tests.
        System.clearProperty(LocationClient.SETTING);
    }

    /** The map screen as the hotel detail page opens it, for hotel 101, once the first fix is handled. */
    static MapView open(String here) {
        // The value is "latitude,longitude", for example "39.9087,116.3975".
        System.setProperty(LocationClient.SETTING, here);
        Intent intent = new Intent().putExtra("HOTELNAME", "京华悦居酒店(王府井店)")
                .putExtra("ADDRESS", "北京市东城区王府井大街88号，近地铁站").putExtra("LATITUDE", 39.914)
                .putExtra("LONGITUDE", 116.411).putExtra("CITY", "北京");
        LookMapActivity a = Robolectric.buildActivity(LookMapActivity.class, intent).setup().get();
        final MapView map = (MapView) a.findViewById(R.id.mv_look_map);
        // The map gaining a child view marks the first fix as handled; the test fails if that does
        // not happen within the 5000 wait.
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return map.getChildCount() > 0;
            }
        }, 5000));
        return map;
    }

    static float zoom(MapView map) throws Exception {
        return HotelDetailActivityTest.statusOf(map.getMap()).zoom;
    }

    @Test
    public void theHotelShowsWithTheWalkingRouteAndOpensAnotherMapApp() throws Exception {
        MapView map = open("39.9087,116.3975");
        LookMapActivity a = (LookMapActivity) map.getContext();
        assertEquals("京华悦居酒店(王府井店)", ((TextView) map.findViewById(R.id.tv_look_map_text)).getText().toString());
        // The route starts at the located position, longitude 116.3975, and its second point is
        // the hotel at 116.411.
        List<LatLng> route = HotelDetailActivityTest.routeOf(map.getMap());
        assertEquals(116.3975, route.get(0).longitude, 1e-5);
        assertEquals(116.411, route.get(1).longitude, 1e-5);

        a.findViewById(R.id.tv_look_map_guide).performClick();
        Intent geo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo", geo.getData().getScheme());
        // The geo query keeps the address only up to the full-width comma, so "…88号，近地铁站" becomes
        // "…88号".
        assertTrue(geo.getData().toString().endsWith("?q=北京市东城区王府井大街88号"));

        a.findViewById(R.id.iv_look_map_title_back).performClick();
        // The title's back arrow closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void theZoomFollowsTheRouteDistanceAndAnotherCityGetsNoRoute() throws Exception {
        // about 1.3 km on foot: between 500 and 2000 m the map shows zoom 16
        MapView near = open("39.9087,116.3975");
        assertEquals(16f, zoom(near), 0.01f);
        // about 3.4 km: zoom 14
        assertEquals(14f, zoom(open("39.8946,116.3815")), 0.01f);
        // located in Shanghai: the hotel is marked and centred, with no route
        MapView far = open("31.2317,121.4726");
        // With no route, the map centres on the hotel's own latitude 39.914 at zoom 16.
        assertNull(HotelDetailActivityTest.routeOf(far.getMap()));
        assertEquals(39.914, HotelDetailActivityTest.statusOf(far.getMap()).target.latitude, 1e-9);
        assertEquals(16f, zoom(far), 0.01f);
    }

    @Test
    public void aRouteAnswerWithoutLinesStillShowsTheHotel() {
        MapView map = open("39.9087,116.3975");
        ((LookMapActivity) map.getContext()).onGetWalkingRouteResult(new WalkingRouteResult());
        assertEquals("京华悦居酒店(王府井店)", ((TextView) map.findViewById(R.id.tv_look_map_text)).getText().toString());
    }
}
