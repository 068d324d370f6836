/*
 * Robolectric tests of the launcher built on GalaBaseInitActivity. They cover the consent dialogs,
 * the jump to GameEntry with the launch data, choosing a crash reporter, parsing the deadline and
 * showing splash layouts with duplicate-launch detection. The main looper is advanced by hand, so
 * clicks, delays and animations take effect only when a test idles it. Static fields of
 * GalaBaseInitActivity are reset through TestSupport where a test needs a fresh first run.
 */
package com.rendario.operablebasketball.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.rendario.TestSupport;
import com.rendario.galabasesdk.base.GalaBaseInitActivity;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity launch(Intent intent) {
        // setClass replaces any component, so every intent given here opens MainActivity; setup
        // runs create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup().get();
    }

    private static void agree(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // Idling afterwards runs the work the click posted, such as the next dialog or the
        // activity start.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchAgreesToBothDialogsAndStartsGameWithLaunchData() {
        Uri link = Uri.parse("operablebasketball://open?log_switch=true&galalinkdata=abc");
        MainActivity launcher = launch(new Intent(Intent.ACTION_VIEW, link).putExtra("k", "v"));
        agree("用户协议与隐私政策");
        agree("权限说明");
        assertTrue(SharedPreferenceManager.getBoolean("agreements_approved", false, app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GameEntry.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getData());
        assertEquals("v", started.getStringExtra("k"));
        assertTrue(launcher.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("GALA").size() > 0);
        assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.contains("gala_base_start_way_callback"));
    }

    @Test
    public void disagreeFinishesLauncherAndApprovedRunShowsNoDialog() {
        MainActivity launcher = launch(new Intent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        assertFalse(SharedPreferenceManager.getBoolean("agreements_approved", false, app));
        assertNull(shadowOf(launcher).getNextStartedActivity());

        ShadowAlertDialog.reset();
        SharedPreferenceManager.putBoolean("agreements_approved", true, app);
        launcher = launch(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(GameEntry.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void crashReportingFollowsProductThenDeadline() throws Exception {
        GalaLogManager.setLogSwitch(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        String[][] cases = {
                // crashReportProduct, deadline, reporters started
                {"sentry", "", "Sentry"}, {"bugly", "", "Bugly"}, {"other", "", ""},
                {"", "2021-01-01", "Sentry"}, {"", "2049/12/31 23:59", "Bugly"},
                {"", "not a date", "BuglySentry"}, {"", "", "BuglySentry"}};
        for (String[] c : cases) {
            ShadowLog.clear();
            TestSupport.field(GalaBaseInitActivity.class, null, "hasInitSDK", false);
            SharedPreferenceManager.putString("crashReportProduct", c[0], app);
            TestSupport.config(PropertiesHelper.getSdkConfig(app), "gala_base_bugly_deadline_time", c[1]);
            TestSupport.call(GalaBaseInitActivity.class, activity, "initSDK", new Class<?>[0]);
            StringBuilder started = new StringBuilder();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GalaLogManager")) {
                if (item.msg.endsWith("init, appId: 0000000000") || item.msg.startsWith("Sentry init")) {
                    started.append(item.msg, 0, item.msg.indexOf(' '));
                }
            }
            assertEquals(c[0] + "/" + c[1], c[2], started.toString());
        }
    }

    @Test
    public void deadlineFormsParse() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // SimpleDateFormat uses the JVM's default time zone, so the expected values follow that
        // zone, as the code under test is expected to.
        long day = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2030-01-02").getTime();
        // A 13-digit value is taken as milliseconds, while "1000" and unparsable text give -1 and
        // surrounding spaces are ignored. A date alone means the end of that day, day + 86399999
        // (23:59:59.999). 03:04:05 adds 3·3600000 + 4·60000 + 5000 = 11045000, and 03:04 adds
        // 11040000.
        Object[][] cases = {
                {"1893456000000", 1893456000000L}, {"1000", -1L}, {" 2030-01-02 03:04:05 ", day + 11045000L},
                {"2030-01-02", day + 86399999L}, {"2030/01/02 03:04", day + 11040000L}, {"tomorrow", -1L}};
        for (Object[] c : cases) {
            assertEquals((String) c[0], c[1], TestSupport.call(GalaBaseInitActivity.class, activity,
                    "parseBuglyDeadlineTime", new Class<?>[]{String.class}, c[0]));
        }
    }

    @Test
    public void splashLayoutsShowOneAtATimeAndActivityLookup() throws Exception {
        // Clearing the registered launcher makes this launch a normal first run, and stored
        // approval skips the dialogs.
        TestSupport.field(GalaBaseInitActivity.class, null, "mInitActivity", (Object) null);
        SharedPreferenceManager.putBoolean("agreements_approved", true, app);
        // Animations then move only with the looper's clock
        ShadowChoreographer.setPaused(true);
        SplashLauncher launcher = Robolectric.buildActivity(SplashLauncher.class).setup().get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // The loop runs 46 steps of 100 ms, 4.6 s in all. At 2.1 s one layout is still the only
        // child, and by the end both are gone and the launcher is finishing.
        for (int ms = 0; ms < 4600; ms += 100) {
            if (ms == 2100) {
                assertEquals(1, content.getChildCount());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, content.getChildCount());
        assertTrue(launcher.isFinishing());
        assertEquals("normal", SplashLauncher.hook);
        // A second launch while the first is still registered is a duplicate: no splash
        launcher = Robolectric.buildActivity(SplashLauncher.class).setup().get();
        assertEquals(0, ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildCount());
        assertEquals("duplicate", SplashLauncher.hook);
        // getActivities maps a simple class name to the declared activity's full name, or to ""
        // when no activity has that name.
        assertEquals(GameEntry.class.getName(), GalaBaseInitActivity.getActivities(app, "GameEntry"));
        assertEquals("", GalaBaseInitActivity.getActivities(app, "Missing"));
    }

    /** A launcher whose subclass shows two splash layouts before the jump. */
    public static class SplashLauncher extends MainActivity {
        static String hook;

        @Override
        public void doWhenActivityNormal() {
            hook = "normal";
        }

        @Override
        public void doWhenActivityDuplicate() {
            hook = "duplicate";
        }

        @Override
        public void initSplashData() {
            setSplashLayoutIds(com.rendario.sdkbase.R.layout.splash, com.rendario.sdkbase.R.layout.splash);
        }
    }
}
