/*
 * Follows a hotel's gallery through three screens. Tapping the detail page's pager opens
 * MorePictureActivity with the album's URLs. A grid cell opens BigPictureActivity at that index,
 * and tapping its page opens SeeBigImageActivity with just that picture.
 * HotelDetailActivityTest.open and fromList are reused, so the detail has loaded before the first
 * tap. tap sends a short down/up pair, and page finds the view of the pager's current item after
 * forcing a layout.
 */
package cn.pridavo.xlive.aui.detaillist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.lookphoto.SeeBigImageActivity;

@RunWith(RobolectricTestRunner.class)
public class MorePictureActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    static void tap(View v) {
        // Down at (5,5) and up at (7,6) 10 ms later. The 2 px move is small enough to count as a
        // tap rather than a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 7, 6, 0));
    }

    /** The page view the pager shows for its current item. */
    static View page(ViewPager pager) {
        // Without a measure and layout the pager has no page children with positions to compare.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 300);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The current page is the child whose left edge equals the scroll offset. With a page
            // width of 480 and item 3 current, both are 1440.
            if (child.getLeft() - pager.getScrollX() == 0) {
                return child.findViewById(R.id.lpiv_lookphoto_detail);
            }
        }
        // Fails the test when no page lines up with the scroll position.
        throw new AssertionError("no current page");
    }

    @Test
    public void theHotelGalleryOpensAsGridPagerAndFullScreen() {
        HotelDetailActivity detail = HotelDetailActivityTest.open(HotelDetailActivityTest.fromList("101"));
        tap(page((ViewPager) detail.findViewById(R.id.vp_look_content)));
        Intent grid = shadowOf(detail).getNextStartedActivity();
        assertEquals(MorePictureActivity.class.getName(), grid.getComponent().getClassName());
        ArrayList<String> urls = grid.getStringArrayListExtra(SeeBigImageActivity.EXTAR_IMAGEORGIN_PATH);
        assertEquals(4, urls.size());

        MorePictureActivity more = Robolectric.buildActivity(MorePictureActivity.class, grid).setup().get();
        assertEquals("查看图片", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
        GridView cells = (GridView) more.findViewById(R.id.more_picture_id);
        assertEquals(4, cells.getAdapter().getCount());
        // Clicking cell 2 must open the big pager at item 2, whose counter is one-based and reads
        // 3/4.
        cells.performItemClick(cells.getAdapter().getView(2, null, cells), 2, 2);
        Intent bigIntent = shadowOf(more).getNextStartedActivity();
        assertEquals(BigPictureActivity.class.getName(), bigIntent.getComponent().getClassName());

        ActivityController<BigPictureActivity> bigScreen = Robolectric.buildActivity(BigPictureActivity.class, bigIntent).setup();
        BigPictureActivity big = bigScreen.get();
        ViewPager pager = (ViewPager) big.findViewById(R.id.vp_look_content);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/4", ((TextView) big.findViewById(R.id.tv_look_count)).getText().toString());
        // Switching without animation updates the counter at once.
        pager.setCurrentItem(3, false);
        assertEquals("4/4", ((TextView) big.findViewById(R.id.tv_look_count)).getText().toString());

        tap(page(pager));
        Intent one = shadowOf(big).getNextStartedActivity();
        assertEquals(SeeBigImageActivity.class.getName(), one.getComponent().getClassName());
        // Only the fourth URL is passed on, as a list of one.
        assertEquals(urls.subList(3, 4), one.getStringArrayListExtra(SeeBigImageActivity.EXTAR_IMAGEORGIN_PATH));
        SeeBigImageActivity full = Robolectric.buildActivity(SeeBigImageActivity.class, one).setup().get();
        // Tapping anywhere on the full-screen image closes it.
        full.findViewById(R.id.fl_see_big_image_root).performClick();
        assertEquals(true, full.isFinishing());

        // the first page, once swiped to, stays across a pause and resume
        pager.setCurrentItem(0, false);
        // After pause and resume, the pager must still be on item 0, shown as 1/4.
        bigScreen.pause().resume();
        assertEquals("1/4", ((TextView) big.findViewById(R.id.tv_look_count)).getText().toString());
    }
}
