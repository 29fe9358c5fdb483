/*
 * Drives the account screens under Robolectric against the stub server: each test builds an
 * activity, finds its root view or fragment page, types into fields by view id, taps a button and
 * checks the toast, dialog or stored user that follows. Taps that reach the network go through
 * tapAndWait, which starts listening for the screen's class name joined with the API path before
 * it clicks. SMS codes are read back from the stub server by mobile number, and the logged-in user
 * is read from the SettingDao instance. setUp starts the server before every test.
 */
package cn.pridavo.xlive.aui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dao.User;
import cn.pridavo.xlive.stubserver.StubServer;
import cn.pridavo.xlive.utils.MD5Utils;

/** J20-J24: register, log in by password or SMS code, reset and change the password, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The number the tests expect the stub server to hold already; its password is abc123 and its
     * username 张三, as the password login test shows.
     */
    private static final String SEEDED = "13800000000";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * setText still passes through the field's own input filtering, which is how "Li Lei" turns
     * into "LiLei" in the register test.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Used for checks that fail on the device before any request, so no server reply is awaited;
     * it returns whatever toast came last.
     */
    private static String tapShows(View root, int id) {
        root.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps and lets the reply of the given screen and API path come back; returns the reply. */
    private static String tapAndWait(View root, int id, Class<?> screen, String api) {
        // The listener is registered before the click so that a reply arriving during performClick
        // is not missed. The key is the screen's full class name followed by the API path, for
        // example NormalLoginFragment's name plus API.setLogin.
        TestSupport.Reply reply = TestSupport.listen(screen.getName() + api);
        root.findViewById(id).performClick();
        String data = reply.await(20000);
        assertNotNull(data);
        return data;
    }

    /**
     * The decor view spans the whole window, so findViewById from it reaches every view in the
     * activity's layout.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // Draining the main looper first runs pending fragment transactions, so a tab switched
        // just before this call has its view. The first fragment of the requested type wins; if
        // none is attached, the AssertionError names the missing type.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * A successful login finishes the screen with result code 1, and SettingDao then holds a user
     * with this mobile and reports logged in.
     */
    private static void assertLoggedIn(Activity a, String mobile) {
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        User user = SettingDao.getInstance().getUser();
        assertEquals(mobile, user.data.mobile);
        assertTrue(SettingDao.getInstance().isLogin());
    }

    /** The field starts hidden and one tap of the eye shows the password as text. */
    private static void assertEyeShows(View v, int eye, int field) {
        EditText e = (EditText) v.findViewById(field);
        // The input type is compared exactly, so any extra flag on the field fails the check just
        // as a visible start would.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, e.getInputType());
        v.findViewById(eye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, e.getInputType());
    }

    @Test
    public void eachNewPasswordFieldStartsHiddenAndTheEyeShowsItAsText() {
        // Two passes with freshly built activities catch a screen that starts hidden only the
        // first time it opens.
        for (int open = 0; open < 2; open++) {
            assertEyeShows(root(Robolectric.buildActivity(RegisterActivity.class).setup().get()),
                    R.id.iv_register_show_password, R.id.et_register_password);
            assertEyeShows(page(Robolectric.buildActivity(LoginActivity.class).setup().get(), NormalLoginFragment.class),
                    R.id.iv_login_show_password, R.id.et_login_password_normal);
            assertEyeShows(root(Robolectric.buildActivity(FindPasswordActivity.class).setup().get()),
                    R.id.iv_find_password_show_password, R.id.et_find_password_password);
            // ChangePasswordActivity reuses the find-password view ids, so the same ids are
            // checked on both screens.
            assertEyeShows(root(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get()),
                    R.id.iv_find_password_show_password, R.id.et_find_password_password);
        }
    }

    @Test
    public void registerLogsInAtOnceAndTheMenuShowsNameAndMobile() {
        String mobile = "13912345678";
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View v = root(a);
        // With an empty phone field the send button answers with a toast and no request.
        assertEquals("手机号码不能为空", tapShows(v, R.id.btn_register_send_message));

        type(v, R.id.et_register_phone, mobile);
        // The reply's content is ignored; the toast and the button's state show that the code went
        // out.
        tapAndWait(v, R.id.btn_register_send_message, RegisterActivity.class, API.getSmsCode);
        assertEquals("已发送验证码！", ShadowToast.getTextOfLatestToast());
        // After a successful send the button no longer takes clicks.
        assertFalse(v.findViewById(R.id.btn_register_send_message).isClickable());

        type(v, R.id.et_register_name, "Li Lei");
        // The name field drops the space that was typed.
        assertEquals("LiLei", ((EditText) v.findViewById(R.id.et_register_name)).getText().toString());
        type(v, R.id.et_register_password, "abc12345");
        // The second argument differs by flow: 0 here, 1 on the SMS login tab, and 2 for password
        // reset and change.
        type(v, R.id.et_register_message, StubServer.lastSmsCode(mobile, 0));
        // Registering waits on API.setLogin, and the screen ends logged in with no separate login
        // step.
        tapAndWait(v, R.id.btn_register, RegisterActivity.class, API.setLogin);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertLoggedIn(a, mobile);
        assertEquals("LiLei", SettingDao.getInstance().getUser().data.username);

        // A freshly built home screen reads the stored user to fill its menu.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("LiLei", ((TextView) home.findViewById(R.id.tv_menu_name)).getText().toString());
        assertEquals(mobile, ((TextView) home.findViewById(R.id.tv_menu_phone)).getText().toString());
    }

    @Test
    public void registerChecksEachFieldInOrderAndTheNameRule() {
        // Each step fixes one field and taps again, so every toast names the next failing check:
        // empty phone, a 10-digit phone, empty password, "abc" too short, then a missing code;
        // "abc123" passes the password format.
        View v = root(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        type(v, R.id.et_register_name, "LiLei");
        assertEquals("手机号不能为空", tapShows(v, R.id.btn_register));
        type(v, R.id.et_register_phone, "1391234567");
        assertEquals("请输入正确的手机号码", tapShows(v, R.id.btn_register));
        type(v, R.id.et_register_phone, "13912345678");
        assertEquals("密码不能为空", tapShows(v, R.id.btn_register));
        type(v, R.id.et_register_password, "abc");
        assertEquals("密码格式不正确", tapShows(v, R.id.btn_register));
        type(v, R.id.et_register_password, "abc123");
        assertEquals("请输入正确的验证码", tapShows(v, R.id.btn_register));
        // With every other field valid, only the name rule is left to fail.
        type(v, R.id.et_register_message, "123456");
        // One letter, a digit and 21 letters give the length and charset message; "王测试" and
        // "testLi" pass that rule but still get "请输入您的名字".
        String[][] names = {{"A", "请输入2-20位的中文或英文"}, {"Li3", "请输入2-20位的中文或英文"},
                {"abcdefghijklmnopqrstu", "请输入2-20位的中文或英文"}, {"王测试", "请输入您的名字"}, {"testLi", "请输入您的名字"}};
        for (String[] n : names) {
            type(v, R.id.et_register_name, n[0]);
            // The name itself is the assertion message, so a failure shows which entry broke.
            assertEquals(n[0], n[1], tapShows(v, R.id.btn_register));
        }
    }

    @Test
    public void passwordLoginShowsTheServersMessageThenStoresTheUser() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View v = page(a, NormalLoginFragment.class);
        // The empty phone is caught on the device, before any request.
        assertEquals("手机号不能为空", tapShows(v, R.id.btn_login_normal));

        type(v, R.id.et_login_phone_normal, SEEDED);
        type(v, R.id.et_login_password_normal, "abc999");
        // A wrong password shows the server's own message, keeps the screen open and stores no
        // user.
        tapAndWait(v, R.id.btn_login_normal, NormalLoginFragment.class, API.setLogin);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(SettingDao.getInstance().getUser());

        type(v, R.id.et_login_password_normal, "abc123");
        tapAndWait(v, R.id.btn_login_normal, NormalLoginFragment.class, API.setLogin);
        assertLoggedIn(a, SEEDED);
        assertEquals("张三", SettingDao.getInstance().getUser().data.username);
    }

    @Test
    public void smsLoginOnTheSecondTab() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the second tab's label switches the page; page() idles the looper so the new
        // fragment is attached.
        root(a).findViewById(R.id.tv_login_tab_text_no_password).performClick();
        View v = page(a, NoPassWordLoginFragment.class);
        // Ten digits fail the format check before any request.
        type(v, R.id.et_login_phone_no_password, "1380000000");
        assertEquals("手机号码格式不正确", tapShows(v, R.id.btn_login_send_message));

        type(v, R.id.et_login_phone_no_password, SEEDED);
        tapAndWait(v, R.id.btn_login_send_message, NoPassWordLoginFragment.class, API.getSmsCode);
        assertEquals("已发送验证码！", ShadowToast.getTextOfLatestToast());
        // An empty code field is rejected locally even after a code was sent.
        assertEquals("验证码不能为空", tapShows(v, R.id.btn_login_no_password));

        type(v, R.id.et_login_message_no_password, StubServer.lastSmsCode(SEEDED, 1));
        tapAndWait(v, R.id.btn_login_no_password, NoPassWordLoginFragment.class, API.setLogin);
        assertLoggedIn(a, SEEDED);
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View lv = page(login, NormalLoginFragment.class);
        // Robolectric records the started activity without launching it, so the reset screen is
        // built separately below.
        lv.findViewById(R.id.tv_login_forget_password).performClick();
        assertEquals(FindPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        View v = root(a);
        assertEquals("手机号码不能为空", tapShows(v, R.id.btn_find_password_send_message));
        type(v, R.id.et_phone_find_password, SEEDED);
        tapAndWait(v, R.id.btn_find_password_send_message, FindPasswordActivity.class, API.getSmsCode);
        type(v, R.id.et_find_password_password, "newpass9");
        type(v, R.id.et_message_find_password, StubServer.lastSmsCode(SEEDED, 2));
        tapAndWait(v, R.id.btn_find_password_confirm, FindPasswordActivity.class, API.getPassword);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // Back on the original login page, the old password must now be refused.
        type(lv, R.id.et_login_phone_normal, SEEDED);
        type(lv, R.id.et_login_password_normal, "abc123");
        tapAndWait(lv, R.id.btn_login_normal, NormalLoginFragment.class, API.setLogin);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(lv, R.id.et_login_password_normal, "newpass9");
        tapAndWait(lv, R.id.btn_login_normal, NormalLoginFragment.class, API.setLogin);
        assertLoggedIn(login, SEEDED);
    }

    @Test
    public void theServerTakesOnlyTheCodeItIssuedAndOnlyOnce() {
        FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        View v = root(a);
        type(v, R.id.et_phone_find_password, SEEDED);
        tapAndWait(v, R.id.btn_find_password_send_message, FindPasswordActivity.class, API.getSmsCode);
        String code = StubServer.lastSmsCode(SEEDED, 2);
        type(v, R.id.et_find_password_password, "newpass9");
        // Picks a code that surely differs from the issued one: 222222 if the server issued
        // 111111, otherwise 111111.
        type(v, R.id.et_message_find_password, code.equals("111111") ? "222222" : "111111");
        tapAndWait(v, R.id.btn_find_password_confirm, FindPasswordActivity.class, API.getPassword);
        // A rejected code comes back as a dialog, not a toast, with its text in
        // android.R.id.message.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("验证码错误或已过期", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());

        type(v, R.id.et_message_find_password, code);
        tapAndWait(v, R.id.btn_find_password_confirm, FindPasswordActivity.class, API.getPassword);
        assertTrue(a.isFinishing());

        // A fresh screen sends the already used code without asking for a new one, and the server
        // refuses it.
        View again = root(Robolectric.buildActivity(FindPasswordActivity.class).setup().get());
        type(again, R.id.et_phone_find_password, SEEDED);
        type(again, R.id.et_find_password_password, "other123");
        type(again, R.id.et_message_find_password, code);
        tapAndWait(again, R.id.btn_find_password_confirm, FindPasswordActivity.class, API.getPassword);
        assertEquals("验证码错误或已过期", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // The stored password is still the MD5Utils.encode of "newpass9", so the refused second
        // reset changed nothing.
        assertEquals(MD5Utils.encode("newpass9"), StubServer.store().userByMobile(SEEDED).password);
    }

    @Test
    public void changeThePasswordWhenLoggedIn() {
        // Writing the user JSON straight into SettingDao makes the app logged in without going
        // through a login screen.
        SettingDao.getInstance().setUserJson("{\"status\":1,\"data\":{\"user_id\":1,\"username\":\"张三\",\"mobile\":\"" + SEEDED + "\"}}");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        View v = root(a);
        // The title from the change-password string resource is the only visible difference from
        // the find-password screen, whose ids this screen shares.
        assertEquals(a.getString(R.string.change_password_title), ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        // Eleven digits starting with 2 fail the format check, and the confirm button shows it
        // before any request.
        type(v, R.id.et_phone_find_password, "23800000000");
        assertEquals("手机号码格式不正确", tapShows(v, R.id.btn_find_password_confirm));

        type(v, R.id.et_phone_find_password, SEEDED);
        tapAndWait(v, R.id.btn_find_password_send_message, ChangePasswordActivity.class, API.getSmsCode);
        type(v, R.id.et_find_password_password, "changed1");
        type(v, R.id.et_message_find_password, StubServer.lastSmsCode(SEEDED, 2));
        tapAndWait(v, R.id.btn_find_password_confirm, ChangePasswordActivity.class, API.getPassword);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(MD5Utils.encode("changed1"), StubServer.store().userByMobile(SEEDED).password);
    }
}
