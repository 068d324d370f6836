/*
 * Single instance that sends log lines to a server as JSON posts. init records the device id and
 * the config. Until a config is set, each upload only writes a local log line and returns null.
 * Once set, each upload builds its body on the single worker thread from the config, device id,
 * level, tag and message. A failed request is logged and dropped.
 */
package com.rendario.galabasesdk.galalog.log;

import android.content.Context;

import com.gala.okhttp.net.CommonOkHttpClient;
import com.gala.okhttp.net.RequestCreateManager;
import com.rendario.galabasesdk.galalog.log.internal.LogConfig;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

import gala.okhttp3.Response;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 日志上报，POST 到 serverUrl + "/log/upload"。
 * Uploads run one at a time on a worker thread, in the order they were asked for. Before init
 * nothing is sent, the message only goes to GalaLogManager.
 */
public class LogManager {
    private static final String TAG = "LogManager";
    private static LogManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile because init may run on one thread while upload reads the config on another.
     */
    private volatile LogConfig config;
    private String deviceId;

    private LogManager() {
    }

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * 平台日志，与 getInstance() 为同一实例
     */
    public static LogManager platform() {
        return getInstance();
    }

    public void init(Context context, LogConfig config) {
        // Prefers the context already stored in GalaContext and falls back to the one passed in,
        // which is used to read the Android ID.
        Context ctx = GalaContext.applicationContext != null ? GalaContext.applicationContext : context;
        deviceId = DeviceInfoUtil.getAndroidID(ctx);
        this.config = config;
    }

    /**
     * extraInfo is sent as the tag, at level info.
     */
    public static void uploadLogDirectly(String message, String extraInfo) {
        // Same as info(message, extraInfo) on the single instance.
        getInstance().upload("info", message, extraInfo);
    }

    public void info(String message, String tag) {
        upload("info", message, tag);
    }

    public void warn(String message, String tag) {
        upload("warn", message, tag);
    }

    // The returned upload can be waited for (CrashHandler); null when nothing is sent.
    Future<?> upload(final String level, final String message, final String tag) {
        // Copied once, so the queued task uses the config seen at call time even if init later
        // replaces it.
        final LogConfig config = this.config;
        if (config == null) {
            // 日志系统未初始化（未同意协议），不上报
            GalaLogManager.i(TAG, "not inited, [" + tag + "] " + message);
            return null;
        }
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    JSONObject json = new JSONObject();
                    json.put("gameType", config.getGameType());
                    json.put("gameVersion", config.getGameVersion());
                    json.put("channelName", config.getChannelName());
                    json.put("packageTag", config.getPackageTag());
                    json.put("deviceId", deviceId);
                    json.put("level", level);
                    json.put("tag", tag);
                    json.put("message", message);
                    // Blocks the worker until the server answers. A network or JSON error lands in
                    // the catch, and the next queued upload still runs.
                    response = CommonOkHttpClient.execute(RequestCreateManager.createPostRequest(
                            config.getServerUrl() + "/log/upload", json.toString()));
                } catch (Exception e) {
                    GalaLogManager.e(TAG, "upload failed", e);
                } finally {
                    // Closes the response whether or not the post succeeded; the response is still
                    // null when the request threw.
                    IoUtil.closeQuietly(response);
                }
            }
        });
    }
}
