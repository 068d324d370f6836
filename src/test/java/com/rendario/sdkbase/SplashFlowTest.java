/*
 * Drives GameEntry's splash screen under Robolectric, moving time by idling the main looper. Each
 * test launches the activity, then ends the video, sends unity_ready through callFunction or lets
 * time pass. It then checks the content frame's child count, the skip reason logged under
 * "Splash", and a stalled-video counter kept in shared preferences.
 */
package com.rendario.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.rendario.TestSupport;
import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.operablebasketball.aligames.GameEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        // Clearing the SDK manager singleton by reflection keeps one left by an earlier test from
        // carrying over.
        TestSupport.field(GalaBaseSdkManager.class, null, "instance", (Object) null);
        // On, so the skip lines that skipReason reads are written to logcat.
        GalaLogManager.setLogSwitch(true);
    }

    private ActivityController<GameEntry> start() {
        // Clearing logcat means skipReason sees only this launch, which matters when a test
        // launches twice.
        ShadowLog.clear();
        ActivityController<GameEntry> controller = Robolectric.buildActivity(GameEntry.class).setup();
        content = controller.get().findViewById(android.R.id.content);
        return controller;
    }

    private void call(String name) {
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().callFunction(name, "");
    }

    private static VideoView video(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            VideoView found = child instanceof VideoView ? (VideoView) child
                    : child instanceof ViewGroup ? video((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void complete() {
        // Fires the completion listener as if playback ended; idle runs what it posted to the main
        // thread.
        shadowOf(video(content)).getOnCompletionListener().onCompletion(null);
        looper.idle();
    }

    private static String skipReason() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Splash")) {
            if (item.msg.startsWith("Skip splash screen: ")) {
                // 20 is the prefix length, so "Skip splash screen: no video completed, ..." gives
                // "no video completed"; a line without a comma makes substring throw.
                return item.msg.substring(20, item.msg.indexOf(','));
            }
        }
        return null;
    }

    private int stuckCount() {
        return SharedPreferenceManager.getInstance(app).getInt(CommonGameLifecycleObserver.KEY_SPLASH_VIDEO_STUCK_COUNT, 0);
    }

    @Test
    public void videoSplashIsHeldUntilUnityReady() {
        // A count of 3 from earlier runs must drop to 0 once the video completes normally.
        SharedPreferenceManager.putInt(CommonGameLifecycleObserver.KEY_SPLASH_VIDEO_STUCK_COUNT, 3, app);
        GameEntry game = start().get();
        assertTrue(shadowOf(video(content)).getVideoURIString().endsWith("/" + R.raw.splash));
        complete();
        assertEquals(0, stuckCount());
        // After the video ends the splash stays (two children) until unity_ready, then goes within
        // 200 ms.
        assertEquals(2, content.getChildCount());
        call("unity_ready");
        looper.idleFor(Duration.ofMillis(200));
        assertEquals(1, content.getChildCount());
        // Idling 13 s, past the watchdog's 9 s, shows no skip is logged once the normal path
        // finished.
        looper.idleFor(Duration.ofSeconds(13));
        assertNull(skipReason());

        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        game.onWindowFocusChanged(true);
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }

    @Test
    public void watchdogSkipsWithItsReason() {
        // Without completion the watchdog reason is "splash not finished"; with completion but no
        // unity_ready it is "timeout for unity_ready".
        for (boolean completed : new boolean[]{false, true}) {
            start();
            if (completed) {
                complete();
            }
            looper.idleFor(Duration.ofSeconds(9));
            assertEquals(completed ? "timeout for unity_ready" : "splash not finished", skipReason());
            assertEquals(1, content.getChildCount());
        }
    }

    @Test
    public void stalledVideoAfterUnityReadySkips() {
        start();
        call("unity_ready");
        looper.idleFor(Duration.ofMillis(1100));
        assertEquals("no video completed", skipReason());
        assertEquals(1, stuckCount());

        // The same stall while paused is logged as a background timeout and does not raise the
        // counter past 1.
        start().pause();
        call("unity_ready");
        looper.idleFor(Duration.ofMillis(1100));
        assertEquals("timeout in background", skipReason());
        assertEquals(1, stuckCount());
    }

    @Test
    public void outsideChinaShowsLayoutSplash() {
        // With gala_location set to global, an image splash replaces the video and, still shown
        // after 2.1 s, also waits for unity_ready.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("gala_location", "global");
        start();
        assertTrue(content.getChildAt(1) instanceof ImageView);
        looper.idleFor(Duration.ofMillis(2100));
        assertEquals(2, content.getChildCount());
        call("unity_ready");
        looper.idleFor(Duration.ofMillis(200));
        assertEquals(1, content.getChildCount());
    }
}
