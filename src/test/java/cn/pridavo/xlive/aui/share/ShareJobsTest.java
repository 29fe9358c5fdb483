/*
 * Walks the invite-friends flow from HomeActivity's left menu. Logged out, the row toasts and
 * opens login; logged in, it opens ShareActivity, which fetches the invite code from the stub
 * server. The test then opens the share panel and checks that each icon sits directly above its
 * label. It copies the invite link and closes the panel with the SMS icon. Last, it opens the
 * rules dialog from the clickable span in the detail text and closes it.
 */
package cn.pridavo.xlive.aui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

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
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.aui.login.LoginActivity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;

/** Invite friends (分享有礼): the left menu's row, the invite code, the share panel and the rules. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Each pair is an icon and its label, and the label's top must equal the icon's bottom.
     */
    private static final int[][] ICONS_AND_LABELS = {
            {R.id.iv_share_weixin, R.id.tv_share_label_weixin},
            {R.id.iv_share_pengyouquan, R.id.tv_share_label_pengyouquan},
            {R.id.iv_share_qq, R.id.tv_share_label_qq},
            {R.id.iv_share_qqzone, R.id.tv_share_label_qqzone},
            {R.id.iv_share_sina, R.id.tv_share_label_sina},
            {R.id.iv_share_sms, R.id.tv_share_label_sms},
            {R.id.iv_share_copy, R.id.tv_share_label_copy}};

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void menuRowAsksForLoginThenShowsTheServersCodeAndSharePanel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_menu_invite).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        // A stored user without a face field is enough for the row to open ShareActivity.
        SettingDao.getInstance().setUserJson("{\"status\":1,\"data\":{\"user_id\":1,\"username\":\"张三\",\"mobile\":\"13800000000\"}}");
        home.findViewById(R.id.ll_menu_invite).performClick();
        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), invite.getComponent().getClassName());
        // The listener is set before ShareActivity is built because setup sends ShareFragment's
        // invite-code request.
        TestSupport.Reply code = TestSupport.listen(ShareFragment.class.getName() + API.getFavourData);
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, invite).setup().get();
        assertNotNull(code.await(20000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("X8K2P", ((TextView) a.findViewById(R.id.tv_share_your_id)).getText().toString());

        a.findViewById(R.id.tv_share).performClick();
        // Three seconds of main-looper time pass before the icons are checked as shown and their
        // positions are compared.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        for (int[] pair : ICONS_AND_LABELS) {
            View icon = a.findViewById(pair[0]);
            assertTrue(icon.isShown());
            assertEquals(icon.getBottom(), a.findViewById(pair[1]).getTop());
        }
        a.findViewById(R.id.iv_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts a link ending in the app's package name on the clipboard and shows 复制成功.
        assertTrue(clipboard.getText().toString().endsWith("pkgname=cn.pridavo.xlive"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_share_sms).performClick();
        // A second after the SMS tap, the panel is INVISIBLE, not GONE.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_share_more).getVisibility());

        TextView detail = (TextView) a.findViewById(R.id.tv_share_detail);
        Spanned text = (Spanned) detail.getText();
        // The rules link is the first ClickableSpan in the detail text, and its onClick is called
        // directly; the dialog's tip button then closes the dialog.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(detail);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.btn_share_dialog_tip).performClick();
        assertFalse(rules.isShowing());
    }
}
