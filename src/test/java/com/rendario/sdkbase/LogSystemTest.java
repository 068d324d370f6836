/*
 * Checks under Robolectric that the SDK's log system obeys stored agreement consent. The first
 * test sends uploads to a local TestSupport.Server and reads each request body as JSON. Nothing
 * may arrive before agreements_approved is stored. An upload after it carries the message and game
 * fields. A crash passes through CrashHandler to the handler set before it and is also uploaded.
 * The second test shows a development chooseServer address turning logcat output on.
 */
package com.rendario.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rendario.TestSupport;
import com.rendario.galabasesdk.galalog.log.CrashHandler;
import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogSystemTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void uploadsReachServerOnlyAfterAgreement() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            // Before consent, init plus upload must leave the server untouched, shown by await
            // giving null after 500 ms.
            BaseApplicationManager.initLogSystemIfNeed(app);
            LogManager.uploadLogDirectly("before", "t");
            assertNull(server.await("/", 500));

            SharedPreferenceManager.putBoolean("agreements_approved", true, app);
            // Init is called again after consent, and the next upload reaching /log/upload shows
            // it now takes effect.
            BaseApplicationManager.initLogSystemIfNeed(app);
            LogManager.uploadLogDirectly("after", "t");
            // Besides the message, the body carries game type, version, channel and package tag,
            // checked against fixed values.
            JSONObject log = new JSONObject(server.await("/log/upload", 5000));
            assertEquals("after", log.getString("message"));
            assertEquals(8, log.getInt("gameType"));
            assertEquals("1.12.200", log.getString("gameVersion"));
            assertEquals("aligames", log.getString("channelName"));
            assertEquals("2026-12-01 10:00:00", log.getString("packageTag"));

            // A crash is logged and uploaded, then the previous handler runs
            final Throwable[] previous = new Throwable[1];
            // This handler plays the previous one, so it must be installed before
            // CrashHandler.init for the crash handler to chain to it.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    previous[0] = e;
                }
            });
            CrashHandler.init(RuntimeEnvironment.getApplication());
            Throwable crash = new IllegalStateException("boom");
            // Calling the installed handler directly simulates an uncaught exception without
            // ending the test thread; the crash must reach the earlier handler and be uploaded
            // within 100 ms.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, previous[0]);
            JSONObject upload = new JSONObject(server.await("/log/upload", 100));
            assertEquals("crash", upload.getString("tag"));
            assertTrue(upload.getString("message").contains("boom"));
        }
    }

    @Test
    public void devServerTurnsLoggingOn() throws Exception {
        // Resetting the private static flag by reflection lets init run again here, whatever
        // earlier tests did.
        TestSupport.field(BaseApplicationManager.class, null, "logSystemInited", false);
        // Logged before init, this must not reach logcat; the single "T" entry checked below
        // proves only "on" got through.
        GalaLogManager.i("T", "off");
        // A LAN chooseServer address, with consent given, is what makes init switch logging on.
        TestSupport.config(PropertiesHelper.getGameConfig(app), "chooseServer", "http://192.168.1.2:8090");
        SharedPreferenceManager.putBoolean("agreements_approved", true, app);
        BaseApplicationManager.initLogSystemIfNeed(app);
        GalaLogManager.i("T", "on");
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        assertEquals("on", ShadowLog.getLogsForTag("T").get(0).msg);
    }
}
