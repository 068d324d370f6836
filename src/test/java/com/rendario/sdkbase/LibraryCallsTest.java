/*
 * Tests of calls into the bundled libraries: the YiDun token, the video encoder with the shared
 * muxer, forwarding the record permission result, and push payload reports sent to the local
 * server. They run against the Robolectric application and use TestSupport to clear singletons and
 * to edit the loaded SDK config.
 */
package com.rendario.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaFormat;

import com.rendario.TestSupport;
import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.galarecord.encoder.MuxerWrapper;
import com.rendario.galarecord.encoder.OnRecordErrorListener;
import com.rendario.galarecord.encoder.VideoEncoder;
import com.rendario.operablebasketball.aligames.GameEntry;
import com.rendario.yidun.YiDunManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private String yidunToken(String appId) throws Exception {
        // The singleton is cleared and the appid is replaced so each call starts a new init. The
        // 300 ms sleep gives init time to produce a token before it is read.
        GalaContext.applicationContext = app;
        TestSupport.field(YiDunManager.class, null, "instance", (Object) null);
        TestSupport.config(PropertiesHelper.getSdkConfig(app), "gala_base_yidun_appid", appId);
        YiDunManager.getInstance().init(app);
        Thread.sleep(300);
        return YiDunManager.getInstance().getToken();
    }

    @Test
    public void yidunTokenNeedsAppId() throws Exception {
        // A second read returns the same token. With the appid "unknow" the token is "".
        String token = yidunToken("YD1");
        assertFalse(token.isEmpty());
        assertEquals(token, YiDunManager.getInstance().getToken());
        assertTrue(ShadowLog.getLogsForTag("NTESCSDevice").get(0).msg.endsWith("overseas: false"));
        assertEquals("", yidunToken("unknow"));
    }

    @Test
    public void encoderAddsTrackAndStopsByDrainTimeout() throws Exception {
        final MediaFormat[] added = new MediaFormat[1];
        // trackCount 1 makes the first added track start the muxer. The subclass only records the
        // format it was given.
        MuxerWrapper muxer = new MuxerWrapper(new File(app.getCacheDir(), "a.mp4").getPath(), 1) {
            @Override
            public synchronized int addTrack(MediaFormat format) {
                added[0] = format;
                return super.addTrack(format);
            }
        };
        final String[] error = new String[1];
        VideoEncoder encoder = new VideoEncoder(muxer);
        encoder.setOnErrorListener(new OnRecordErrorListener() {
            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        assertTrue(encoder.prepare(320, 240, 30, 1_000_000, System.nanoTime()));
        assertTrue(encoder.start());
        // The sleep gives the encoder time to deliver its output format, which adds the track. The
        // encoder is stopped before the muxer, after which its codec field is null and no error
        // has been reported.
        Thread.sleep(300);
        assertNotNull(added[0]);
        encoder.stop();
        muxer.stop();
        assertNull(TestSupport.field(VideoEncoder.class, encoder, "codec"));
        assertNull(error[0]);
    }

    @Test
    public void recordPermissionResultReachesRecordManager() {
        GalaLogManager.setLogSwitch(true);
        GameEntry game = Robolectric.buildActivity(GameEntry.class).get();
        String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
        // 10004 is RecordManager.REQUEST_CODE_RECORD. One denied entry logs false and two granted
        // entries log true, in that order.
        game.onRequestPermissionsResult(10004, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        game.onRequestPermissionsResult(10004, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("record permissions granted: false", ShadowLog.getLogsForTag("GalaRecord").get(0).msg);
        assertEquals("record permissions granted: true", ShadowLog.getLogsForTag("GalaRecord").get(1).msg);
    }

    @Test
    public void pushPayloadReachesTa() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            SharedPreferenceManager.putBoolean("agreements_approved", true, app);
            // The payload's opsReceiptProperties value comes back as "ext" in a "pushCallback"
            // report. A new intent with another payload sends a second report.
            Intent push = new Intent(app, PushGame.class).putExtra("gala_push_payload", "{\"opsReceiptProperties\":\"c1\"}");
            ActivityController<PushGame> game = Robolectric.buildActivity(PushGame.class, push).setup();
            JSONObject report = new JSONObject(server.await("/ta/report", 5000));
            assertEquals("pushCallback", report.getString("dotType"));
            assertEquals("c1", report.getString("ext"));
            game.newIntent(new Intent().putExtra("gala_push_payload", "{\"opsReceiptProperties\":\"c2\"}"));
            assertEquals("c2", new JSONObject(server.await("/ta/report", 5000)).getString("ext"));
        }
    }

    /** A game activity whose observer turns push on. */
    public static class PushGame extends GameEntry {
        @Override
        protected GameActivityLifecycleObserver getGameActivityLifecycleObserver() {
            return new CommonGameLifecycleObserver() {
                @Override
                protected boolean enablePush() {
                    return true;
                }
            };
        }
    }
}
