/*
 * Tests of the launch argument. InitHelper fetches it from the local server and stores it under
 * GameActivity.KEY_LAUNCH_ARGUMENT, and GameEntry appends it to the "unity" intent extra only when
 * it is an exact allowed value. InitHelper keeps its state in static fields, which tests reset
 * through TestSupport before calling init again.
 */
package com.rendario.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rendario.TestSupport;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.operablebasketball.aligames.GameEntry;
import com.rendario.operablebasketball.aligames.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchArgumentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void awaitReady() throws InterruptedException {
        // Waits up to 200 times 25 ms, 5 s in all, and returns quietly on timeout; the assertions
        // that follow fail instead.
        for (int i = 0; i < 200 && !InitHelper.isReady(); i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void serverCommandIsStoredAndAppendedToUnityCommandLine() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            // With approval stored, launching starts the request. After it, the stored argument is
            // appended to the game's existing "-a" with a space.
            server.answer = "{\"success\":true,\"data\":{\"command\":\"-force-vulkan\"}}";
            SharedPreferenceManager.putBoolean("agreements_approved", true, app);
            MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            awaitReady();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(launcher).getNextStartedActivity().putExtra("unity", "-a");
            GameEntry game = Robolectric.buildActivity(GameEntry.class, next).setup().get();
            assertEquals("-a -force-vulkan", game.getIntent().getStringExtra("unity"));
            assertEquals("-force-vulkan", SharedPreferenceManager.getString(GameActivity.KEY_LAUNCH_ARGUMENT, "", app));
        }
    }

    @Test
    public void failedRequestKeepsStoredArgument() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SharedPreferenceManager.putString(GameActivity.KEY_LAUNCH_ARGUMENT, "-force-gles30", app);
        try (TestSupport.Server server = new TestSupport.Server()) {
            server.answer = "{\"success\":false}";
            // Both flags are cleared so that init runs the request again. A failed answer keeps
            // the stored "-force-gles30" and leaves the updated flag false.
            TestSupport.field(InitHelper.class, null, "isReady", false);
            TestSupport.field(InitHelper.class, null, "launchArgumentUpdated", false);
            InitHelper.init(activity);
            awaitReady();
            assertEquals("-force-gles30", InitHelper.getLaunchArgument());
            assertFalse(InitHelper.isLaunchArgumentUpdated());
            // An unparsable answer, an answer without data, and data without a command all make
            // the request return "unknown".
            for (String answer : new String[]{"oops", "{\"success\":true}", "{\"success\":true,\"data\":{}}"}) {
                server.answer = answer;
                assertEquals(answer, "unknown", TestSupport.call(InitHelper.class, null, "requestLaunchArgument",
                        new Class<?>[]{Activity.class}, activity));
            }
        }
    }

    @Test
    public void onlyExactWhitelistedArgumentIsAppended() throws Exception {
        GameEntry game = Robolectric.buildActivity(GameEntry.class).get();
        // "-force-gles20" with no existing value comes back alone. "-force-vulkan -x" is not an
        // exact allowed value, so the existing "-a" is returned unchanged.
        String[][] cases = {{"-force-gles20", null, "-force-gles20"}, {"-force-vulkan -x", "-a", "-a"}};
        for (String[] c : cases) {
            TestSupport.field(InitHelper.class, null, "launchArgument", c[0]);
            assertEquals(c[0], c[2], game.updateUnityCommandLineArguments(c[1]));
        }
    }
}
