/*
 * Robolectric tests of the city chooser, opened either straight from an Intent or by tapping
 * Home's city title, and always after its city list and the static hotCityList have loaded. Each
 * test then works the alphabetical list, the search box, the history and hot-city grids or the
 * letter side bar. A pick is observed in one of two ways: as a broadcast on the
 * "CityChooseActivityNew" action, caught with TestSupport.listen, or, with Home open, as Home's
 * title, its map target and the history stored through PrefUtils. The history and hot-city tests
 * also feed replies straight into onHttpHandle to set the lists without the server.
 */
package cn.pridavo.xlive.aui.citychoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.bean.CityHistory;
import cn.pridavo.xlive.utils.PrefUtils;
import cn.pridavo.xlive.view.citychoose.SideBar;
import cn.pridavo.xlive.view.citychoose.SortModel;

@RunWith(RobolectricTestRunner.class)
public class CityChooseActivityNewTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every activity built afterwards can reach the server; the
        // grants go on the application's shadow so the activities' storage and location permission
        // checks pass.
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void waitFor(TestSupport.Condition c) {
        // idleUntil returns false when the condition still fails after 8000 ms of idling, and this
        // turns that into a test failure.
        assertTrue(TestSupport.idleUntil(c, 8000));
    }

    private static String text(android.app.Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, so it is only used on label ids.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the chooser (from Home when given) and waits for the city list. */
    private static CityChooseActivityNew open(HomeActivity home) {
        // Without Home this plain Intent is used; with Home it is replaced by the one Home
        // actually started, so any extras Home adds reach the chooser.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityChooseActivityNew.class);
        if (home != null) {
            home.findViewById(R.id.tv_home_map_title_city).performClick();
            intent = shadowOf(home).getNextStartedActivity();
            assertEquals(CityChooseActivityNew.class.getName(), intent.getComponent().getClassName());
        }
        // setup() drives the activity through create, start and resume before the wait begins.
        final CityChooseActivityNew city = Robolectric.buildActivity(CityChooseActivityNew.class, intent).setup().get();
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                // The list's adapter includes a header at position 0, so a count above 1 means at
                // least one city row has arrived; hotCityList is a static field on the activity
                // class.
                return cityList(city).getCount() > 1 && CityChooseActivityNew.hotCityList.size() > 0;
            }
        });
        return city;
    }

    private static ListView cityList(CityChooseActivityNew a) {
        return (ListView) a.findViewById(R.id.lv_city_list);
    }

    private static List<String> names(AdapterView<?> list) {
        // Items that are neither SortModel nor String, such as the header row, are skipped, so the
        // names line up with cities only.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof SortModel) names.add(((SortModel) o).name);
            else if (o instanceof String) names.add((String) o);
        }
        return names;
    }

    private static void tap(AdapterView<?> list, String name) {
        // The loop does not stop at a match, so with duplicate names the last position wins; -1
        // stays when nothing matches and the assert below reports the name.
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (name.equals(o) || (o instanceof SortModel && name.equals(((SortModel) o).name))) pos = i;
        }
        assertTrue(name, pos >= 0);
        // The row view is built fresh by the adapter because a view at that position may not be
        // attached; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    static MapStatus mapStatus(HomeActivity home) throws Exception {
        BaiduMap map = ((MapView) home.findViewById(R.id.bmapView)).getMap();
        // Reads BaiduMap's private "status" field by reflection; this throws NoSuchFieldException
        // if the map class has no such field.
        Field f = BaiduMap.class.getDeclaredField("status");
        f.setAccessible(true);
        return (MapStatus) f.get(map);
    }

    @Test
    public void cityChosenFromTheListMovesHome() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                // Home's title reads 北京 once its first location has been resolved; opening the
                // chooser before that would race the initial title.
                return text(home, R.id.tv_home_map_title_city).equals("北京");
            }
        });
        CityChooseActivityNew city = open(home);
        // Header excluded, these are the server's cities in list order.
        assertEquals(Arrays.asList("北京", "成都", "广州", "杭州", "上海", "深圳"), names(cityList(city)));

        tap(cityList(city), "深圳");
        // Tapping a row finishes the chooser at once; Home's title then follows asynchronously,
        // hence the wait below.
        assertTrue(city.isFinishing());
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return text(home, R.id.tv_home_map_title_city).equals("深圳");
            }
        });
        MapStatus status = mapStatus(home);
        // Each coordinate is accepted within 0.1 degrees of 22.54, 114.06.
        assertTrue(Math.abs(status.target.latitude - 22.54) < 0.1 && Math.abs(status.target.longitude - 114.06) < 0.1);
        // The history was empty before, so it now holds exactly the one pick.
        assertEquals(Arrays.asList("深圳"), PrefUtils.getCityHistory(city).cityData);

        // A city nobody knows: Home tries the city hall, then the county hall, then says so.
        Intent unknown = new Intent("CityChooseActivityNew").putExtra("data", "火星");
        // Sent on the same action and "data" extra that the chooser's taps broadcast, so Home
        // handles it as if the user had picked it.
        LocalBroadcastManager.getInstance(home).sendBroadcast(unknown);
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return "没有找到相关城市".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failed lookup leaves the earlier pick in place.
        assertEquals("深圳", text(home, R.id.tv_home_map_title_city));
    }

    @Test
    public void typingFindsByChineseOrPinyinPrefixAndNothingForAnUnknownCity() {
        CityChooseActivityNew city = open(null);
        // The result list only appears while the edit box has text; the sidebar is hidden
        // meanwhile.
        ListView result = (ListView) city.findViewById(R.id.lv_city_choose_result);
        TextView edit = (TextView) city.findViewById(R.id.cet_city_choose_edit);

        edit.setText("sh");
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.GONE, city.findViewById(R.id.sb_city_choose_sidebar).getVisibility());
        // "sh" matches the pinyin start of both cities, in list order.
        assertEquals(Arrays.asList("上海", "深圳"), names(result));
        edit.setText("BEI");
        // Upper-case BEI still matches, so prefix matching ignores case.
        assertEquals(Arrays.asList("北京"), names(result));
        edit.setText("火星");
        assertEquals(0, result.getAdapter().getCount());
        edit.setText("杭");
        // Listening starts before the tap so the broadcast cannot be missed.
        TestSupport.Reply reply = TestSupport.listen("CityChooseActivityNew");
        tap(result, "杭州");
        assertEquals("杭州", reply.await(2000));
        // Clearing the text hides the results again.
        edit.setText("");
        assertEquals(View.GONE, result.getVisibility());
    }

    @Test
    public void historyKeepsEightNewestFirstWithoutRepeats() {
        CityHistory stored = new CityHistory();
        // Exactly eight entries, the history's full length, so the next new pick must push one
        // out.
        stored.cityData = new ArrayList<>(Arrays.asList("南京", "武汉", "西安", "重庆", "青岛", "厦门", "大连", "天津"));
        PrefUtils.setCityHistory(RuntimeEnvironment.getApplication(), stored);
        CityChooseActivityNew city = open(null);
        AdapterView<?> history = (AdapterView<?>) city.findViewById(R.id.mgv_city_choose_list);
        // Stored history is shown unchanged and in stored order.
        assertEquals(stored.cityData, names(history));
        AdapterView<?> hot = (AdapterView<?>) city.findViewById(R.id.mgv_city_choose_hotCity_list);
        assertEquals(6, hot.getAdapter().getCount());

        TestSupport.Reply reply = TestSupport.listen("CityChooseActivityNew");
        tap(hot, "广州");
        assertEquals("广州", reply.await(2000));
        // The new city goes to the front and the oldest, 天津 at index 7, drops off, so the length
        // stays at 8.
        assertEquals(Arrays.asList("广州", "南京", "武汉", "西安", "重庆", "青岛", "厦门", "大连"),
                PrefUtils.getCityHistory(city).cityData);

        city = open(null);
        history = (AdapterView<?>) city.findViewById(R.id.mgv_city_choose_list);
        tap(history, "重庆");
        // Picking a city already in the history moves it to the front instead of adding a copy;
        // the others keep their relative order.
        assertEquals(Arrays.asList("重庆", "广州", "南京", "武汉", "西安", "青岛", "厦门", "大连"),
                PrefUtils.getCityHistory(city).cityData);

        // A later reply with no hot cities empties the grid along with the list its taps read.
        city.onHttpHandle(city.action_getHotCity, "{\"status\":1,\"data\":[]}");
        hot = (AdapterView<?>) city.findViewById(R.id.mgv_city_choose_hotCity_list);
        assertEquals(0, hot.getAdapter().getCount());
    }

    @Test
    public void listIsInPinyinOrderWithHashLastAndTheSideBarJumpsToALetter() {
        CityChooseActivityNew city = open(null);
        String[] cities = {"重庆", "1号岛", "厦门", "长沙", "澳门", "北京", "上海", "珠海", "深圳", "扬州", "天津", "苏州",
                "武汉", "郑州", "西安"};
        StringBuilder reply = new StringBuilder("{\"status\":1,\"data\":[");
        // The opening text "{\"status\":1,\"data\":[" is exactly 20 characters, so the first city
        // gets no comma and every later one does, since the length is then above 20.
        for (String c : cities) reply.append(reply.length() > 20 ? "," : "").append("{\"city_name\":\"").append(c).append("\"}");
        // Replaces the loaded list with these fifteen cities, given out of order.
        city.onHttpHandle(city.action_getCityData, reply.append("]}").toString());
        ListView list = cityList(city);
        // Sorted by pinyin: 长沙 (chang) precedes 重庆 (chong), 厦门 sorts under X, and 1号岛, whose name
        // starts with a digit, goes last under #.
        assertEquals(Arrays.asList("澳门", "北京", "长沙", "重庆", "上海", "深圳", "苏州", "天津", "武汉", "厦门", "西安",
                "扬州", "郑州", "珠海", "1号岛"), names(list));
        // The list has the header at 0; a letter shows on the first city of its section only.
        assertEquals("C", letter(list, 3));
        assertEquals(null, letter(list, 4));
        assertEquals("#", letter(list, 15));

        SideBar bar = (SideBar) city.findViewById(R.id.sb_city_choose_sidebar);
        // With ★ at index 0 and A at 1, S is at index 19, so (19 + 0.5) / 28 of the height hits
        // the middle of its row.
        float y = bar.getHeight() * 19.5f / 28; // "S": row 20 of 28 (★, A-Z, #)
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView dialog = (TextView) city.findViewById(R.id.tv_city_choose_dialog);
        // The dialog shows the touched letter as soon as the DOWN event arrives, before any
        // idling.
        assertEquals("S", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // The list's jump to the section is posted, so the main looper is idled before reading the
        // first visible row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 上海 is the first S city, so the jump lands on it.
        assertEquals("上海", ((SortModel) list.getItemAtPosition(list.getFirstVisiblePosition())).name);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
        // Lifting the finger hides the dialog as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    private static String letter(ListView list, int pos) {
        // Builds the row view afresh; the letter label exists on every row but is only visible on
        // a section's first city.
        TextView letter = (TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_sort_letter);
        return letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : null;
    }
}
