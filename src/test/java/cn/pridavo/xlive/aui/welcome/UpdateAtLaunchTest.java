/*
 * Checks the version check that WelcomeActivity makes at launch against the stub server. A
 * non-empty reply must bring up the update dialog. Confirming it must start
 * DownloadRecommdAppService with the APK address, and that service must write a non-empty file.
 * Cancelling must start nothing. With the server stopped, the reply must be empty, a
 * network-failure toast must show with no dialog, and the come button must still lead to the
 * guide.
 */
package cn.pridavo.xlive.aui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.guide.GuideActivity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dialog.CustomDialog;
import cn.pridavo.xlive.stubserver.StubServer;

/** J2 (issue 3): the version check at launch, its update dialog and the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAtLaunchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every launch begins with the server up; the cancel test stops
        // it partway through to reach the offline case.
        TestSupport.startServer();
    }

    /** Launches the splash with both permissions granted and waits for the version reply. */
    private static WelcomeActivity launchAndAwaitReply(String expectData) {
        // Both permissions are granted up front so the activity skips its permission request,
        // which WelcomeActivityTest covers, and goes straight to the version check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The listener is registered before the activity is built, so a reply sent during setup()
        // is already being waited for.
        TestSupport.Reply reply = TestSupport.listen(WelcomeActivity.class.getName() + API.getUpdeteVersion);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String data = reply.await(20000);
        assertNotNull(data);
        // Only emptiness is compared, not content: "x" stands for any non-empty reply (server up)
        // and "" for an empty one (server down).
        assertEquals(expectData.isEmpty(), data.isEmpty());
        return welcome;
    }

    private static Dialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Requiring a showing CustomDialog with the update title keeps any other latest dialog
        // from passing as the update prompt.
        assertTrue(d instanceof CustomDialog && d.isShowing());
        assertEquals("更新提示", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        return d;
    }

    @Test
    public void newerServerVersionOffersTheUpdateAndConfirmDownloadsIt() {
        WelcomeActivity welcome = launchAndAwaitReply("x");
        Dialog d = updateDialog();
        d.findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(d.isShowing());

        // Robolectric only records the service start here, so the test reads the recorded intent
        // and runs the service itself further down.
        Intent start = shadowOf(welcome).getNextStartedService();
        assertEquals(DownloadRecommdAppService.class.getName(), start.getComponent().getClassName());
        String url = start.getStringExtra("download_url");
        assertEquals(StubServer.baseUrl() + "download/xlive-37.apk", url);

        // startCommand(0, 1) passes no flags and start id 1, the same as a first start.
        final DownloadRecommdAppService service = Robolectric.buildService(DownloadRecommdAppService.class, start)
                .create().startCommand(0, 1).get();
        // The download counts as finished when the service calls stopSelf; the test idles for up
        // to 20 seconds waiting for it.
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(service).isStoppedBySelf();
            }
        }, 20000));
        // The file name matches the last path part of the URL checked above, and the file must sit
        // in the app's external Downloads directory.
        File file = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xlive-37.apk");
        assertTrue(file.isFile() && file.length() > 0);
    }

    @Test
    public void cancelOnlyClosesAndWithoutServerTheSplashStaysUsable() {
        WelcomeActivity welcome = launchAndAwaitReply("x");
        Dialog d = updateDialog();
        d.findViewById(R.id.btn_dialog_negative).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(welcome).getNextStartedService());
        assertFalse(welcome.isFinishing());

        // Stopping the server makes the next version request fail. Resetting ShadowDialog clears
        // the first launch's dialog, so the null check below sees only the second launch.
        StubServer.stop();
        ShadowDialog.reset();
        welcome = launchAndAwaitReply("");
        assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The first-run flag was never cleared in this test, so the come button is expected to
        // open the guide rather than home.
        welcome.findViewById(R.id.btn_come).performClick();
        assertEquals(GuideActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
