/*
 * Robolectric tests for the hotel comment list and the comment editor, run against a local
 * StubServer. Comments are seeded by posting form bodies to the comment endpoint over
 * HttpURLConnection. HotelCommentActivity is then built with a hotel_id extra, and the helpers
 * poll its pull-to-refresh adapter until the expected number of rows appears. pullUp fetches the
 * listener by reflection, so the next page can be requested without a gesture. Row positions are
 * shifted by one and counts are reduced by two because the adapter wraps the data in a header and
 * a footer.
 */
package cn.pridavo.xlive.aui.detaillist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dao.User;
import cn.pridavo.xlive.stubserver.StubServer;

/**
 * Native graphics mode lets the Bitmap that aWrittenCommentIsFoundInTheList creates and compresses
 * to PNG hold real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotelCommentActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that postComment and the activities have an endpoint to reach.
        TestSupport.startServer();
    }

    /**
     * setup() takes the activity through create, start and resume. The method returns only once
     * the first load shows exactly rows comments; otherwise waitRows fails after 10 s.
     */
    static HotelCommentActivity openComments(String hotelId, int rows) {
        final HotelCommentActivity a = Robolectric.buildActivity(HotelCommentActivity.class,
                new Intent().putExtra("hotel_id", hotelId)).setup().get();
        waitRows(a, rows);
        return a;
    }

    /**
     * This is the inner ListView's adapter, so its count includes the header and footer views the
     * pull-to-refresh list adds.
     */
    static ListAdapter rows(HotelCommentActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
    }

    static void waitRows(final HotelCommentActivity a, final int count) {
        // Polls with a 10000 ms limit, and a false result fails the assertion. The equality is
        // exact, so a list that overshoots the target never matches.
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // For example, a first page of 10 comments gives an adapter count of 12.
                return rows(a).getCount() - 2 == count; // header and footer of the pull-to-refresh list
            }
        }, 10000));
    }

    static View row(HotelCommentActivity a, int i) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Position i + 1 skips the header, so i = 0 is the first comment. A null convertView makes
        // the adapter build a fresh view.
        return rows(a).getView(i + 1, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static void pullUp(HotelCommentActivity a) throws Exception {
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
        // The field is looked up on PullToRefreshBase because getDeclaredField finds only fields
        // declared by that exact class, not by its subclass. Calling onPullUpToRefresh directly
        // runs the load-more path without touch events.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    /** Another guest's comment, posted to the server as the app posts one. */
    static void postComment(String hotelId, String content) throws Exception {
        // setDoOutput turns the request into a POST carrying the form body below. uid, score and
        // the empty imgs and time fields are fixed.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + API.getSetcomment).openConnection();
        c.setDoOutput(true);
        // Only content is URL-encoded. hotelId is appended raw, so it has to be URL-safe as
        // passed.
        c.getOutputStream().write(("hotel_id=" + hotelId + "&uid=1&score=4&imgs=&time=&content="
                + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
        // Reading the response completes the request, and the JSON must report status 1.
        assertTrue(new String(readAll(c), "UTF-8").contains("\"status\":1"));
    }

    static byte[] readAll(HttpURLConnection c) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies the body in 4096-byte chunks until read reports the end of the stream.
        for (int n; (n = c.getInputStream().read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void commentsReadPageSearchAndOpenTheirPictures() throws Exception {
        // Ten comments are numbered 1 to 10 so their order in the list can be checked.
        for (int i = 1; i <= 10; i++) {
            postComment("103", "第" + i + "次入住，还不错");
        }
        HotelCommentActivity a = openComments("103", 10);
        // Row 0 holds the tenth comment, so the list is newest first.
        assertEquals("第10次入住，还不错", text(row(a, 0), R.id.content_txt));
        pullUp(a);
        // The second page adds three rows, so hotel 103 holds 13 comments in all. The third pull
        // finds nothing and only shows the "no more" toast.
        waitRows(a, 13);
        pullUp(a);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());

        // search: an empty keyword is refused, a keyword finds its comment
        a.findViewById(R.id.et_input_content).requestFocus();
        // The search button is expected to be visible once the input has focus.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_detail_serch).getVisibility());
        a.findViewById(R.id.tv_detail_serch).performClick();
        assertEquals("请输入搜索关键字！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_input_content)).setText("早餐");
        a.findViewById(R.id.tv_detail_serch).performClick();
        // The keyword (breakfast) matches only one stored comment, and none of the ten posted
        // above.
        waitRows(a, 1);
        View found = row(a, 0);
        assertEquals("服务热情，早餐丰富，下次还来。", text(found, R.id.content_txt));
        assertTrue(text(found, R.id.user_name_txt).startsWith("赵"));

        // img_count is the comment's picture grid. It is visible because this comment has at least
        // one picture.
        GridView pictures = (GridView) found.findViewById(R.id.img_count);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // Clicking cell 0 is expected to open BigPictureActivity at index 0 with a path list of
        // one.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(BigPictureActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(0, big.getIntExtra("currentItem", -1));
        assertEquals(1, big.getStringArrayListExtra("extra_image_origin_path").size());
    }

    @Test
    public void aWrittenCommentIsFoundInTheList() throws Exception {
        // A logged-in user with user_id 1 is saved through SettingDao before the editor is built.
        User user = new User();
        user.status = 1;
        user.data = new User.DataEntity();
        user.data.user_id = 1;
        user.data.username = "张三";
        user.data.mobile = "13800000000";
        SettingDao.getInstance().setUser(user);
        String checkin = HotelDetailActivityTest.day(-2);
        hoteCommentEditeActivity edit = Robolectric.buildActivity(hoteCommentEditeActivity.class, new Intent()
                .putExtra("hotel_id", "102").putExtra("checkin_date", checkin)
                .putExtra("hotel_name", "青禾酒店(西单店)")).setup().get();
        assertEquals("青禾酒店(西单店)", text(edit.getWindow().getDecorView(), R.id.tv_comment_hotel_name));

        // the harmless mistake: no text
        edit.findViewById(R.id.btn_comment_submit).performClick();
        // Submitting with no content is refused with a toast asking for the comment text.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        ((RatingBar) edit.findViewById(R.id.rb_comment_score)).setRating(4);
        ((EditText) edit.findViewById(R.id.et_comment_content)).setText("安静，离地铁近");
        // The add-picture button must start an ACTION_GET_CONTENT picker. Its intent is reused
        // below to return the result.
        edit.findViewById(R.id.btn_comment_add_picture).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 40x30 PNG is written to the cache directory so the returned file Uri points at a
        // readable image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers RESULT_OK with the file Uri as the picker's answer. One thumbnail is then
        // expected in the picture row.
        shadowOf(edit).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.ll_comment_pictures)).getChildCount());

        edit.findViewById(R.id.btn_comment_submit).performClick();
        // The submission completes asynchronously, so the test waits up to 10 s for the success
        // toast.
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "评价成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        assertTrue(edit.isFinishing());

        HotelCommentActivity list = openComments("102", 1);
        View mine = row(list, 0);
        assertEquals("安静，离地铁近", text(mine, R.id.content_txt));
        assertTrue(text(mine, R.id.time_txt).startsWith(checkin + "入住"));
        // The single picture picked above reaches the list as one grid cell.
        assertEquals(1, ((GridView) mine.findViewById(R.id.img_count)).getAdapter().getCount());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndARefusedSearchEmptiesTheList() throws Exception {
        for (int i = 1; i <= 10; i++) {
            postComment("103", "第" + i + "次入住");
        }
        HotelCommentActivity a = openComments("103", 10);
        // The port is kept so the server can be restarted at the same address the app already
        // uses.
        int port = Uri.parse(StubServer.baseUrl()).getPort();
        StubServer.stop();
        // The reply is keyed by the activity's class name plus the comment endpoint. The assertion
        // expects the failed page request to be reported as an empty string.
        TestSupport.Reply failed = TestSupport.listen(HotelCommentActivity.class.getName() + API.getHotelComment);
        pullUp(a);
        assertEquals("", failed.await(30000));
        StubServer.start(port);
        for (int i = 1; i <= 10; i++) {
            postComment("103", "第" + i + "次入住");
        }
        // A count of 13 after this pull means page 2 arrived on the retry.
        pullUp(a);
        waitRows(a, 13);

        // On page 2, a search the server refuses (the hotel is gone) starts again at page 1.
        StubServer.store().hotels.remove(StubServer.store().hotel("103"));
        ((EditText) a.findViewById(R.id.et_input_content)).setText("早餐");
        a.findViewById(R.id.tv_detail_serch).performClick();
        waitRows(a, 0);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }
}
