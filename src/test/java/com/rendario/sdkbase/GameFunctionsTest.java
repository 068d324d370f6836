/*
 * Tests of the named-function bridge GalaBaseSdkManager.callFunction against a live GameEntry.
 * They check the synchronous answers, a network test whose result reaches the game later as a
 * message logged under the "Unity" tag, the refresh rate, and a video overlay placed over the
 * content view. setUp builds a new activity and clears the log so that only lines written by the
 * test are seen.
 */
package com.rendario.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.operablebasketball.aligames.GameEntry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameFunctionsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private GameEntry game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameEntry.class).setup().get();
        ShadowLog.clear();
    }

    private static String call(String name, String params) {
        String answer = GalaBaseSdkManager.getGalaBaseSdkManagerInstance().callFunction(name, params);
        // Idling runs whatever the function posted to the main thread before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** The data of the first event that reached the game within 5 s. */
    private static String eventData(String event) throws Exception {
        // Polls up to 200 times 25 ms, 5 s in all. The JSON starts at the first '{' of the first
        // Unity line, its "event" must match, and its "data" is returned; on timeout the result is
        // null.
        for (int i = 0; i < 200; i++) {
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
            if (!sent.isEmpty()) {
                JSONObject message = new JSONObject(sent.get(0).msg.substring(sent.get(0).msg.indexOf('{')));
                assertEquals(event, message.getString("event"));
                return message.getString("data");
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void synchronousCallsAnswer() {
        // Unknown functions answer "". PackageCatch answers "true" once the http.proxyHost system
        // property is set; the property is then cleared so later tests see no proxy.
        assertEquals("2026-12-01 10:00:00", call("pack_time", ""));
        assertEquals("60", call("get_fresh_rate", ""));
        call("SetBgmMute", "true");
        assertTrue(SharedPreferenceManager.getBoolean("BgmMute", false, app));
        assertEquals("", call("no_such_function", "x"));
        assertEquals("false", call("PackageCatch", ""));
        System.setProperty("http.proxyHost", "127.0.0.1");
        assertEquals("true", call("PackageCatch", ""));
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void networkTestResultReachesGameLater() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        // Backlog 1 lets the TCP connect succeed without any accept. The thread echoes one UDP
        // datagram back to its sender, whose address the received packet holds.
        try (ServerSocket tcp = new ServerSocket(0, 1, local); final DatagramSocket udp = new DatagramSocket(0, local)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
                        udp.receive(packet);
                        udp.send(packet);
                    } catch (IOException ignored) {
                    }
                }
            }).start();
            // The roleId given here comes back as userId in the result. network_test itself
            // answers "" at once, and the result arrives later through eventData.
            call("update_user_info", "{\"roleId\":\"r7\"}");
            assertEquals("", call("network_test", "{\"host\":\"127.0.0.1\",\"tcpPort\":" + tcp.getLocalPort()
                    + ",\"udpPort\":" + udp.getLocalPort() + ",\"autoLog\":false}"));
            JSONObject result = new JSONObject(eventData("network_test_result"));
            assertEquals("r7", result.getString("userId"));
            assertTrue(result.getJSONObject("tcp").getBoolean("ok"));
            assertTrue(result.getJSONObject("udp").getBoolean("ok"));
        }
    }

    @Test
    public void networkTestWithoutAutoLogOrWithBadJson() throws Exception {
        // Right after this call no message has reached the game. For params that are not JSON, the
        // event that arrives carries empty data.
        assertEquals("", call("network_test", "{\"host\":\"127.0.0.1\"}"));
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        call("network_test", "not json");
        assertEquals("", eventData("network_test_result"));
    }

    @Test
    public void setFreshRateIgnoresBadNumber() {
        // "fast" is not a number, so the rate of 90 set before it stays.
        call("set_fresh_rate", "90");
        call("set_fresh_rate", "fast");
        assertEquals(90f, game.getWindow().getAttributes().preferredRefreshRate, 0f);
    }

    private FrameLayout openVideo(String options) {
        // filePath is always sent; the overlay is taken as the last child added to the content
        // view.
        call("playVideo", "{\"filePath\":\"/sdcard/a.mp4\"," + options + "}");
        ViewGroup content = game.findViewById(android.R.id.content);
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void playVideoIsPlacedAndCloses() {
        // "RightTop" becomes RIGHT|TOP, the VideoView is the overlay's first child, and the close
        // button takes its size from skipControlsWidth and skipControlsHeight. Clicking it
        // detaches the overlay.
        FrameLayout player = openVideo("\"gravity\":\"RightTop\",\"widthRatio\":0.5,\"showSkipControls\":true,"
                + "\"skipControlsWidth\":100,\"skipControlsHeight\":50");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.getLayoutParams();
        assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
        VideoView video = (VideoView) player.getChildAt(0);
        assertEquals("/sdcard/a.mp4", shadowOf(video).getVideoPath());
        View close = player.findViewById(R.id.close_button);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(100, close.getLayoutParams().width);
        assertEquals(50, close.getLayoutParams().height);
        close.performClick();
        assertTrue(player.getParent() == null);

        // Without showSkipControls the button is GONE. Completion closes the overlay when
        // allowAutoCloseWhenVideoFinish is set, and a back key release closes it when
        // allowCloseWhenBack is set.
        player = openVideo("\"allowAutoCloseWhenVideoFinish\":true");
        assertEquals(View.GONE, player.findViewById(R.id.close_button).getVisibility());
        shadowOf((VideoView) player.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        assertTrue(player.getParent() == null);

        player = openVideo("\"allowCloseWhenBack\":true");
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(player.getParent() == null);
    }
}
