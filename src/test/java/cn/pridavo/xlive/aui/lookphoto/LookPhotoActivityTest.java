package cn.pridavo.xlive.aui.lookphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LookPhotoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    static String count(LookPhotoActivity a) {
        return ((TextView) a.findViewById(R.id.tv_look_count)).getText().toString();
    }

    /** The title strip's row for a title, laid out. */
    static TextView title(RecyclerView strip, int position) {
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 60);
        return (TextView) strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content_title);
    }

    @Test
    public void theAlbumGroupsPicturesByType() {
        // hotel 101: outside (2), lobby (2), then each room type (2 each)
        final LookPhotoActivity a = Robolectric.buildActivity(LookPhotoActivity.class, new Intent()
                .putExtra("hotel_id", "101").putExtra("PhotoName", "标准双床房")).setup().get();
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return count(a).endsWith("/10");
            }
        }, 10000));
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_look_content);
        RecyclerView strip = (RecyclerView) a.findViewById(R.id.rv_look_title);
        assertEquals(5, strip.getAdapter().getItemCount());
        assertEquals(6, pager.getCurrentItem());
        assertEquals("7/10", count(a));
        assertTrue(title(strip, 3).isSelected());

        // tapping a title jumps to its first picture; paging selects the title of the page
        ((View) title(strip, 1).getParent()).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(title(strip, 1).isSelected());
        pager.setCurrentItem(4);
        assertEquals("5/10", count(a));
        assertTrue(title(strip, 2).isSelected());
        assertEquals("标准大床房", title(strip, 2).getText().toString());
        // a jump to the first picture leaves the pager only it and its neighbour: the pages it dropped are gone
        pager.setCurrentItem(0, false);
        assertEquals(2, pager.getChildCount());
    }
}
