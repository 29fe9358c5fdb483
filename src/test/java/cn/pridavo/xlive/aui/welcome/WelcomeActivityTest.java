/*
 * Exercises the launcher path through WelcomeActivity. A first run goes from the come button to
 * GuideActivity's three pages, and the last page's button opens HomeActivity and clears the
 * first-run flag ISFIRSTIN3. With that flag already false, the come button goes straight home.
 * Without granted permissions, the activity asks for storage first, and a denial shows an
 * explanation dialog.
 */
package cn.pridavo.xlive.aui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.guide.GuideActivity;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.utils.PrefUtils;

/**
 * Each test gets a fresh Robolectric application, so preferences such as ISFIRSTIN3 start unset
 * unless a test writes them.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Resolves the manifest's MAIN/LAUNCHER activity within this package and returns the intent
     * made explicit for it. Exactly one match is required, so a second launcher entry or a missing
     * one fails every test that uses it.
     */
    private static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        return main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    private static WelcomeActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() drives the activity through create, start and resume, so its launch work has run
        // before the test looks at views.
        Activity a = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
        return (WelcomeActivity) a;
    }

    @Test
    public void firstRunGoesThroughTheGuideToHome() {
        // Confirms the manifest's application class is BaseApp, since the flow below runs inside
        // it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        WelcomeActivity welcome = launch();
        View come = welcome.findViewById(R.id.btn_come);
        assertEquals(View.VISIBLE, come.getVisibility());

        come.performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen must finish itself once it hands over, so back does not return to it.
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages counted just above.
        pager.setCurrentItem(2);
        // Idling the main looper lets the page change and its layout complete before the visible
        // button is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // ViewPager keeps neighbouring pages as children, so a plain findViewById could return a
        // hidden btn_guide from another page. The helper picks the visible one instead.
        View button = findVisibleGuideButton(pager);
        assertTrue(button != null && button.isShown());
        assertEquals("立即体验", ((TextView) button).getText().toString());

        button.performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The default of true means a flag that was never written would fail this check; only an
        // explicit false passes.
        assertFalse(PrefUtils.getBoolean(guide, "ISFIRSTIN3", true));
    }

    /**
     * Walks the pager's current children in order and returns the first btn_guide that is VISIBLE,
     * or null when none is, which the caller's assertion rejects.
     */
    private static View findVisibleGuideButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_guide);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void laterRunsGoStraightHome() {
        // Writing false before launch makes this a later run, so the come button must skip the
        // guide.
        PrefUtils.setBoolean(RuntimeEnvironment.getApplication(), "ISFIRSTIN3", false);
        WelcomeActivity welcome = launch();
        welcome.findViewById(R.id.btn_come).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStorageShowsThePermissionDialog() {
        // No permissions are granted here, so the first request must be for READ_EXTERNAL_STORAGE.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric does not answer permission requests itself, so the test delivers a denial
        // directly under request code 111.
        welcome.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is looked up by the appcompat alertTitle id and the text by
        // android.R.id.message, so the dialog is expected to be an AppCompat AlertDialog. The
        // message needs only to contain the storage-permission phrase.
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("权限申请", title.getText().toString());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("储存空间权限"));
    }
}
