package cn.pridavo.xlive.aui.addresschoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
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
import cn.pridavo.xlive.aui.detaillist.DetailListActivity;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.bean.AreaData;
import cn.pridavo.xlive.bean.DetailList;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressChooseActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return text(home, R.id.tv_home_map_title_city).equals("北京");
            }
        });
    }

    private static void waitFor(TestSupport.Condition c) {
        assertTrue(TestSupport.idleUntil(c, 8000));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps Home's search bar and opens the place/hotel picker it asks for. */
    private AddressChooseActivity open() {
        home.findViewById(R.id.ll_home_search_location_choose).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AddressChooseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddressChooseActivity.class, intent).setup().get();
    }

    private static List<String> waitForRows(final ListView list, final int count) {
        TestSupport.idleUntil(new TestSupport.Condition() {
            public boolean holds() {
                return list.getAdapter().getCount() == count;
            }
        }, 8000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AreaData.ResultEntity) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    @Test
    public void placeSuggestionCentresHomeThereAndHomeKeepsItsName() throws Exception {
        AddressChooseActivity pick = open();
        assertEquals("北京", text(pick, R.id.et_search_city));
        pick.findViewById(R.id.rb_addr_point).performClick();
        TextView field = (TextView) pick.findViewById(R.id.et_search_zb);
        ListView list = (ListView) pick.findViewById(R.id.lv_address);

        field.setText("西站");
        assertEquals(Arrays.asList("北京西站"), waitForRows(list, 1));
        // An empty search clears the suggestions and asks nothing.
        field.setText("");
        assertEquals(0, list.getAdapter().getCount());
        field.setText("北京西");
        assertEquals(Arrays.asList("北京西站"), waitForRows(list, 1));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(pick.isFinishing());
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return text(home, R.id.tv_home_search_text).equals("北京西站");
            }
        });
        BaiduMap map = ((MapView) home.findViewById(R.id.bmapView)).getMap();
        Field f = BaiduMap.class.getDeclaredField("status");
        f.setAccessible(true);
        final MapStatus status = (MapStatus) f.get(map);
        assertEquals(39.8949, status.target.latitude, 1e-4);
        assertEquals(116.3214, status.target.longitude, 1e-4);
        // The map move geocodes its new centre; the chosen place's name stays.
        TestSupport.idleUntil(new TestSupport.Condition() {
            public boolean holds() {
                return false;
            }
        }, 1500);
        assertEquals("北京西站", text(home, R.id.tv_home_search_text));
        assertEquals("北京", text(home, R.id.tv_home_map_title_city));
    }

    @Test
    public void hotelNameSuggestionOpensThatHotel() {
        AddressChooseActivity pick = open();
        TextView field = (TextView) pick.findViewById(R.id.et_search_address);
        ListView list = (ListView) pick.findViewById(R.id.lv_address);

        field.setText("悦居");
        assertEquals(Arrays.asList("京华悦居酒店(王府井店)", "悦居国际酒店(三里屯店)"), waitForRows(list, 2));
        field.setText("");
        assertEquals(0, list.getAdapter().getCount());
        field.setText("三里屯");
        assertEquals(Arrays.asList("悦居国际酒店(三里屯店)"), waitForRows(list, 1));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(DetailListActivity.class.getName(), next.getComponent().getClassName());
        SearchData data = (SearchData) next.getSerializableExtra("SEARTCHDATA");
        assertEquals("106", data.hotel_id);
        assertEquals("北京", data.city);
        assertEquals(10000, data.price);
    }

    // jobs-a J9: a keyword and the keyboard's search key find hotels in the city
    @Test
    public void keywordSearchOpensTheListOrSaysNothingFound() {
        home.findViewById(R.id.iv_home_map_location).performClick();
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return home.findViewById(R.id.tv_popup_window).getVisibility() == android.view.View.VISIBLE;
            }
        });
        final AddressChooseActivity pick = open();
        final TextView field = (TextView) pick.findViewById(R.id.et_search_address);
        shadowOf(pick).setCurrentFocus(field);
        field.setText(" ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        field.setText("火星");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return "未搜索到酒店，请重新输入关键字".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        field.setText("青禾");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return shadowOf(pick).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(DetailListActivity.class.getName(), next.getComponent().getClassName());
        SearchData data = (SearchData) next.getSerializableExtra("SEARTCHDATA");
        assertEquals("北京", data.city);
        assertEquals("青禾", data.keyword);
        assertEquals(1000, data.price);
        assertEquals("1", ((DetailList.DataEntity) next.getSerializableExtra("SEARCH_FOR_SERVER_DATA")).count);
    }

    @Test
    public void withoutSearchDataTheScreenOpensAndAHotelTapStartsNothing() {
        AddressChooseActivity pick = Robolectric.buildActivity(AddressChooseActivity.class,
                new Intent().putExtra("city", "北京")).setup().get();
        TextView field = (TextView) pick.findViewById(R.id.et_search_address);
        ListView list = (ListView) pick.findViewById(R.id.lv_address);
        field.setText("三里屯");
        assertEquals(Arrays.asList("悦居国际酒店(三里屯店)"), waitForRows(list, 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(pick).getNextStartedActivity());
    }

    @Test
    public void aFailedPlaceLookupClearsTheOldSuggestionsAndSaysSo() {
        AddressChooseActivity pick = open();
        pick.findViewById(R.id.rb_addr_point).performClick();
        TextView field = (TextView) pick.findViewById(R.id.et_search_zb);
        ListView list = (ListView) pick.findViewById(R.id.lv_address);
        field.setText("西站");
        assertEquals(Arrays.asList("北京西站"), waitForRows(list, 1));
        StubServer.stop();
        field.setText("北京西");
        assertEquals(0, waitForRows(list, 0).size());
        assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
