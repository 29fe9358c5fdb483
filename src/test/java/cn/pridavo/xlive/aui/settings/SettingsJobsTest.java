/*
 * Runs the settings screens in Robolectric against the stub server: the version check and update
 * download, the hotline numbers, help, logout, the login gate on the user entries, changing the
 * name, uploading an avatar and sending feedback. open reaches a screen the way a user does: it
 * taps a row, takes the intent the activity started, checks the target class and builds that
 * activity from the intent. Network steps listen for the reply, keyed by the requesting activity's
 * class name plus the API path, before the tap. Results are checked on the screen, in SettingDao's
 * stored user, in the stub server's store and on HomeActivity's left menu.
 */
package cn.pridavo.xlive.aui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.BuildConfig;
import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.aui.login.ChangePasswordActivity;
import cn.pridavo.xlive.aui.login.LoginActivity;
import cn.pridavo.xlive.aui.welcome.DownloadRecommdAppService;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dialog.CustomDialog;
import cn.pridavo.xlive.stubserver.StubServer;
import cn.pridavo.xlive.utils.JsonUtil;

/** J25-J31: settings, personal info (name and avatar), feedback, help, hotline and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** Stores the seed user's login reply, as the login screen does. */
    private static void login() {
        // This is the reply for user 1, named 张三, with an empty face, so the avatar starts hidden.
        SettingDao.getInstance().setUserJson("{\"status\":1,\"code\":0,\"msg\":\"登录成功\",\"data\":"
                + "{\"user_id\":1,\"username\":\"张三\",\"mobile\":\"13800000000\",\"face\":\"\"}}");
    }

    /**
     * Builds the started activity from the very intent it was started with, so that its extras
     * reach it; if the tap started nothing, reading the component throws.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps and waits for the reply of the screen's request; returns it. */
    private static String tapAndWait(Activity a, int id, String api) {
        // The key uses the activity's own class because these screens send their requests
        // themselves; the listener is set before the tap so the reply is not missed.
        TestSupport.Reply reply = TestSupport.listen(a.getClass().getName() + api);
        a.findViewById(id).performClick();
        String data = reply.await(20000);
        assertNotNull(data);
        return data;
    }

    /**
     * Returns the latest toast, which is how the local name checks report a refused name.
     */
    private static String typeAndTap(ChangeNameActivity a, String name) {
        ((EditText) a.findViewById(R.id.et_change_name)).setText(name);
        a.findViewById(R.id.btn_change_name).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkUpdateOffersTheServersNewerVersion() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version row shows the app's build version name.
        assertEquals(BuildConfig.VERSION_NAME, text(s, R.id.tv_setting_version));
        tapAndWait(s, R.id.rl_setting_check_update, API.getUpdeteVersion);
        Dialog d = ShadowDialog.getLatestDialog();
        // The stub server offers a newer version, so a CustomDialog titled 更新提示 shows; its
        // positive button starts DownloadRecommdAppService with the APK URL built on the server's
        // base URL.
        assertTrue(d instanceof CustomDialog && d.isShowing());
        assertEquals("更新提示", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        d.findViewById(R.id.btn_dialog_positive).performClick();
        Intent service = shadowOf(s).getNextStartedService();
        assertEquals(DownloadRecommdAppService.class.getName(), service.getComponent().getClassName());
        assertEquals(StubServer.baseUrl() + "download/xlive-37.apk", service.getStringExtra("download_url"));
    }

    @Test
    public void callCustomerServiceDialsTheHotlines() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.ll_setting_call_phone).performClick();
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Each hotline row starts ACTION_DIAL with its own tel: URI, which opens the dialer with
        // the number instead of placing the call.
        assertEquals("tel:4000-000-000", dial.getDataString());
        s.findViewById(R.id.ll_setting_call_phone1).performClick();
        assertEquals("tel:13000000000", shadowOf(s).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpShowsTheGuide() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        HelpActivity help = open(s, R.id.ll_setting_help, HelpActivity.class);
        assertEquals("帮助指南", text(help, R.id.tv_title));
        assertTrue(text(help, R.id.tv_help_content).contains("查找酒店"));
    }

    @Test
    public void logoutClearsTheUserAndTheMenuShowsLoggedOut() {
        login();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_menu_info).getVisibility());
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.btn_setting_exit_login).getVisibility());

        // Logout shows a toast, finishes the settings screen and clears the stored user. After a
        // pause and resume, the home menu shows the login buttons and hides the user info.
        s.findViewById(R.id.btn_setting_exit_login).performClick();
        assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        assertNull(SettingDao.getInstance().getUser());
        home.pause().resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_menu_btn).getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.ll_menu_info).getVisibility());
    }

    @Test
    public void loggedOutTheUserEntriesAskForLoginFirst() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.btn_setting_exit_login).getVisibility());
        // While logged out, each of the three user entries toasts 请先登录！ and starts LoginActivity;
        // the toast is reset before each tap so that the tap's own toast is the one read.
        for (int id : new int[]{R.id.ll_setting_personal_information, R.id.ll_setting_change_password,
                R.id.ll_setting_feedback}) {
            ShadowToast.reset();
            s.findViewById(id).performClick();
            assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        // Once a user is stored, the same row opens ChangePasswordActivity instead.
        login();
        s.findViewById(R.id.ll_setting_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedNameShowsInPersonalInfoAndTheMenuAtOnce() {
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("张三", text(home, R.id.tv_menu_name));
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ModifyPersonalActivity info = open(s, R.id.ll_setting_personal_information, ModifyPersonalActivity.class);
        assertEquals("张三", text(info, R.id.tv_modify_name));
        assertEquals("13800000000", text(info, R.id.tv_modify_phone));

        ChangeNameActivity change = open(info, R.id.rl_modify_name, ChangeNameActivity.class);
        // The name field starts filled with the stored name, and an empty field is refused
        // locally.
        assertEquals("张三", text(change, R.id.et_change_name));
        assertEquals("请输入您的名字", typeAndTap(change, ""));
        ((EditText) change.findViewById(R.id.et_change_name)).setText("李雷");
        // On success, the stored user, the server's user 1 and the home menu that is already open
        // all read the new name, and the screen finishes with result code 50.
        tapAndWait(change, R.id.btn_change_name, API.getName);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李雷", SettingDao.getInstance().getUser().data.username);
        assertEquals("李雷", StubServer.store().user(1).username);
        assertEquals("李雷", text(home, R.id.tv_menu_name));
        assertTrue(change.isFinishing());
        assertEquals(50, shadowOf(change).getResultCode());

        // Result code 50 fed back to the personal-info screen makes it show the new name.
        shadowOf(info).receiveResult(new Intent(info, ChangeNameActivity.class), 50, null);
        assertEquals("李雷", text(info, R.id.tv_modify_name));
    }

    @Test
    public void nameRuleRefusesEmptyShortOddAndTestNames() {
        login();
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        // The local rule allows 2 to 20 Chinese or English letters: one character, a digit or 21
        // letters get the length message, while test and 我是测试 get the same message as an empty
        // name.
        assertEquals("请输入您的名字", typeAndTap(change, ""));
        assertEquals("请输入2-20位的中文或英文", typeAndTap(change, "李"));
        assertEquals("请输入2-20位的中文或英文", typeAndTap(change, "Lei3"));
        assertEquals("请输入2-20位的中文或英文", typeAndTap(change, "abcdefghijklmnopqrstu"));
        assertEquals("请输入您的名字", typeAndTap(change, "test"));
        assertEquals("请输入您的名字", typeAndTap(change, "我是测试"));
        ((EditText) change.findViewById(R.id.et_change_name)).setText("Li Lei");
        assertEquals("LiLei", text(change, R.id.et_change_name));

        // The client's test check is case-sensitive; the server refuses "Test" with its message.
        ((EditText) change.findViewById(R.id.et_change_name)).setText("MyTest");
        // The server's refusal message comes back in msg and is shown as the toast; the stored
        // name stays 张三 and the screen stays open.
        String data = tapAndWait(change, R.id.btn_change_name, API.getName);
        assertEquals(JsonUtil.getMsg(data), ShadowToast.getTextOfLatestToast());
        assertEquals("张三", SettingDao.getInstance().getUser().data.username);
        assertEquals(false, change.isFinishing());
    }

    @Test
    public void avatarIsUploadedServedAndShownInTheMenu() throws Exception {
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With the empty face from login, the menu's avatar view is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.iv_circle_image).getVisibility());
        ModifyPersonalActivity info = Robolectric.buildActivity(ModifyPersonalActivity.class).setup().get();
        // The head row asks for any image through ACTION_GET_CONTENT.
        info.findViewById(R.id.rl_modify_head).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A black 40 by 40 PNG is written to the cache directory and returned as the picked file's
        // URI; handling that result sends the upload, whose reply must have status 1.
        File png = new File(info.getCacheDir(), "head.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        TestSupport.Reply reply = TestSupport.listen(ModifyPersonalActivity.class.getName() + API.getFace);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(1, JsonUtil.getStatus(reply.await(20000)));

        // The stored face becomes a URL under the server's upload/ path, and fetching that URL
        // returns 200 with an image content type, so the file was stored and is served; the home
        // menu then shows its avatar view.
        String face = SettingDao.getInstance().getUser().data.face;
        assertTrue(face.startsWith(StubServer.baseUrl() + "upload/"));
        HttpURLConnection c = (HttpURLConnection) new URL(face).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("image/"));
        c.disconnect();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_circle_image).getVisibility());
    }

    @Test
    public void feedbackIsSentAndThankedAndEmptyIsRefused() {
        login();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FeedBackActivity f = open(s, R.id.ll_setting_feedback, FeedBackActivity.class);
        // A tap with the feedback field empty is refused with a toast; a filled one is sent,
        // answered with a thank-you toast, and closes the screen.
        f.findViewById(R.id.btn_feedback).performClick();
        assertEquals("请输入您的意见！", ShadowToast.getTextOfLatestToast());

        ((EditText) f.findViewById(R.id.et_feedback)).setText("房间很干净，希望多些门票");
        String data = tapAndWait(f, R.id.btn_feedback, API.setFeedback);
        assertEquals(1, JsonUtil.getStatus(data));
        assertEquals("谢谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
    }
}
