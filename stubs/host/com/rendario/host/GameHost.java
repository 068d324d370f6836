package com.rendario.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.operablebasketball.aligames.GameEntry;
import com.rendario.operablebasketball.aligames.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start (host side, not part of the app): runs the app under Robolectric as a device would.
 * It launches MainActivity as the launcher does (or with -Ddeeplink=...), agrees to the consent
 * dialogs, follows the started intent into GameEntry and lets time pass in small steps, printing
 * logcat with the SDK's log switch on. Then each standard-input line "NAME PARAMS" is a call the
 * game makes to callFunction; "quit" ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private static final long STEP_MS = 50;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The SDK's own log lines (splash chain, requests) show, as with the deep link's log_switch=true
        GalaLogManager.setLogSwitch(true);
        String deeplink = System.getProperty("deeplink", "");
        Intent launch = deeplink.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        launch.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Intent next = null;
        for (long waited = 0; next == null && waited < 10_000; waited += STEP_MS) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[host] agree: " + shadowOf(dialog).getTitle());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            step();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("[host] the launcher started nothing");
            return;
        }
        System.out.println("[host] started " + next.getComponent().getClassName() + ", data: " + next.getData());
        GameEntry game = Robolectric.buildActivity(GameEntry.class, next).setup().get();
        System.out.println("[host] Unity command line: " + game.getIntent().getStringExtra("unity"));

        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        lines.add(line.trim());
                    }
                } catch (Exception ignored) {
                }
                lines.add("quit");
            }
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("[host] game calls: NAME PARAMS per line, quit to end");
        while (true) {
            String line = lines.poll(STEP_MS, TimeUnit.MILLISECONDS);
            if (line == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String params = space < 0 ? "" : line.substring(space + 1).trim();
            String answer = GalaBaseSdkManager.getGalaBaseSdkManagerInstance().callFunction(name, params);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[host] " + name + " -> " + answer);
        }
    }

    // Real time and the main looper's clock move together
    private static void step() throws InterruptedException {
        Thread.sleep(STEP_MS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
    }
}
