package cn.pridavo.xlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app run in its host (README: mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false):
 * the manifest's launcher intent under the real BaseApp with the stub server running, then on as a new
 * user goes, saving a PNG of each screen and dialog it reaches into target/screens/.
 * Not part of the normal test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {
    private final File dir = new File("target/screens");
    private int shots;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the app asks for.
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        launcher.setClassName(app.getPackageName(), found.get(0).activityInfo.name);

        // Splash: the update check answers; the user declines the update and taps the button.
        Activity welcome = open(launcher);
        final Dialog[] update = new Dialog[1];
        TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                update[0] = ShadowDialog.getLatestDialog();
                return update[0] != null && update[0].isShowing();
            }
        }, 5000);
        if (update[0] != null && update[0].isShowing()) {
            shot(update[0].getWindow().getDecorView(), "update-dialog");
            cancel(update[0]);
        }
        welcome.findViewById(R.id.btn_come).performClick();

        // First run: the guide's pages, then its button on the last one.
        Activity guide = next(welcome);
        if (guide == null) {
            return;
        }
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        View go = null;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            idle(300);
            shot(guide.getWindow().getDecorView(), simple(guide) + "-page" + (i + 1));
            for (int c = 0; c < pager.getChildCount(); c++) {
                View b = pager.getChildAt(c).findViewById(R.id.btn_guide);
                if (b != null && b.isShown()) {
                    go = b;
                }
            }
        }
        assertNotNull("no btn_guide on the guide's last page", go);
        go.performClick();

        Activity home = next(guide);
        if (home == null) {
            return;
        }
        idle(3000);
        shot(home.getWindow().getDecorView(), simple(home) + "-loaded");
        System.out.println("AppRun: " + shots + " screens saved in " + dir);
    }

    /** Starts the activity the last screen asked for, or says why the walk ends here. */
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(simple(from) + " started nothing", intent);
        try {
            Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("AppRun: the walk ends at " + simple(from) + ": "
                    + intent.getComponent().getClassName() + " is not in the build yet");
            return null;
        }
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        idle(1000);
        assertTrue(simple(a) + " did not open", !a.isFinishing() || a.getWindow().getDecorView().getWidth() > 0);
        shot(a.getWindow().getDecorView(), simple(a));
        return a;
    }

    /** Taps the dialog's "取消" (cancel) button, as the user would. */
    private static void cancel(Dialog d) {
        View b = withText(d.getWindow().getDecorView(), "取消");
        if (b != null) {
            b.performClick();
        } else {
            d.dismiss();
        }
        idle(100);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long ms) {
        final long end = System.currentTimeMillis() + ms;
        TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() >= end;
            }
        }, ms);
    }

    private static String simple(Activity a) {
        return a.getClass().getSimpleName();
    }

    private void shot(View v, String name) throws Exception {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppRun: saved " + f);
    }
}
