/*
 * Obtains the Unity launch argument, keeping the last good value in shared preferences and
 * refreshing it from a server on a background thread. init restores the stored value at once. The
 * thread then runs a one-time FairGuard emulator check and posts device details to the config
 * endpoint. If a real argument comes back, the thread replaces and persists it, then sets isReady.
 * GameActivity reads the argument, state and flags through the static getters, and log lines are
 * buffered on the main thread until report sends them in one upload.
 */
package com.rendario.sdkbase;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gala.okhttp.net.CommonOkHttpClient;
import com.gala.okhttp.net.RequestCreateManager;
import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.deviceInfo.FairGuard;
import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import gala.okhttp3.Request;
import gala.okhttp3.Response;
import gala.okhttp3.ResponseBody;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class InitHelper {

    private static final String TAG = "InitHelper";
    private static final String UNKNOWN_LAUNCH_ARGUMENT = "unknown"; // 未知的启动参数
    private static final String KEY_IS_EMULATOR_CHECKED = "is_emulator_checked"; // sp 中，存储的，FairGuard 模拟器检测结果
    private static volatile String launchArgument; // 当前启动参数
    private static volatile String state; // 状态描述，方便后续排查问题
    /**
     * Only runnables posted to mainHandler touch this builder, so every append and the clear in
     * report run on the main thread one at a time. The same holds for dateFormat, since
     * SimpleDateFormat is not thread-safe.
     */
    private static final StringBuilder logContentBuilder = new StringBuilder();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    /**
     * The background thread in init writes these flags and other threads read them through the
     * getters, hence volatile.
     */
    private static volatile boolean isReady = false;
    private static volatile boolean launchArgumentUpdated = false; // 最新的启动参数是否已变更

    public static void init(Activity activity) {
        log("init called");
        // 首先从 sp 获取上次的启动参数
        String lastLaunchArgument = SharedPreferenceManager.getString(GameActivity.KEY_LAUNCH_ARGUMENT, "", activity);
        log("init, launchArgument from sp: " + lastLaunchArgument);
        // This is set synchronously before the thread starts, so a reader that runs before the
        // request finishes sees the stored value; it is an empty string when nothing was stored.
        launchArgument = lastLaunchArgument;

        GalaLogManager.i(TAG, "lastLaunchArgument: " + lastLaunchArgument);
        // 使用子线程去初始化和发送网络请求，尽量不阻塞主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 模拟器检测只需有效执行一次，结果记录在 sp 中
                boolean hasCheckEmulator = SharedPreferenceManager.getBoolean(KEY_IS_EMULATOR_CHECKED, false, activity);
                // Once a valid result has been stored, later launches skip the check and go
                // straight to the request, whatever that result was.
                if (!hasCheckEmulator) {
                    // FairGuard 模拟器检测 -- start
                    boolean initResult = FairGuard.init();
                    GalaLogManager.i(TAG, "initResult: " + initResult);
                    int seResult = FairGuard.getSEResult();
                    GalaLogManager.i(TAG, "seResult: " + seResult);
                    // 只有检测结果有效，才置标志位为 true
                    if (seResult >= 0) {
                        SharedPreferenceManager.putBoolean(KEY_IS_EMULATOR_CHECKED, true, activity);
                    }
                    // 检测结果大于 0 时，不请求启动参数
                    if (seResult > 0) {
                        // This path returns without a request and leaves launchArgumentUpdated
                        // false, so the argument stays the one restored from shared preferences.
                        isReady = true;
                        return;
                    }
                }

                // FairGuard 模拟器检测 -- end
                String launchArgument = requestLaunchArgument(activity);
                log("requestLaunchArgument, result: " + launchArgument);
                // 接口异常时，unknown
                if (!UNKNOWN_LAUNCH_ARGUMENT.equalsIgnoreCase(launchArgument)) {
                    log("请求到的启动参数不为 unknown");
                    // 请求到的启动参数不为 unknown，表示该启动参数请求成功，覆盖上次的启动参数，存入 sp
                    InitHelper.launchArgument = launchArgument; // 为 Unity 提供最新的启动参数

                    log("before updating launchArgumentUpdated");
                    launchArgumentUpdated = true; // 表明最新的启动参数已返回
                    log("after updating launchArgumentUpdated");

                    // 接口数据，有效时候，存入 sp
                    SharedPreferenceManager.putString(GameActivity.KEY_LAUNCH_ARGUMENT, launchArgument, activity);
                    String readDataFromSp = SharedPreferenceManager.getString(GameActivity.KEY_LAUNCH_ARGUMENT, "", activity);
                    log("写入 sp 结束，尝试从 sp 读取值：" + readDataFromSp);
                }
                log("before updating isReady");
                // This is reached after both success and failure, so isReady means the attempt has
                // finished, not that a new argument arrived; launchArgumentUpdated tells the two
                // apart.
                isReady = true;
                log("after updating isReady");
            }
        }).start();
    }

    public static boolean isReady() {
        return isReady;
    }

    private static String requestLaunchArgument(Activity activity) {
        // 需在子线程中调用该方法，返回 unknown，表示接口请求失败
        String requestUrl = PropertiesHelper.getGameConfig(activity).getString("chooseServer");
        // A failing put is logged and the request is still sent with whatever fields were already
        // added.
        JSONObject jsonObj = new JSONObject();
        try {
            // 游戏类型
            jsonObj.put("gameType", String.valueOf(8));
            // 手机型号
            jsonObj.put("deviceModel", Build.MODEL);
            // 设备 CPU 信息
            jsonObj.put("cpu", Build.HARDWARE);
            // 系统版本
            jsonObj.put("systemVersion", Build.VERSION.RELEASE);
        } catch (Exception e) {
            GalaLogManager.e(e);
        }

        // The body is posted to the chooseServer value from the game config with
        // "/gameConfigC/getConfig" appended.
        Request request = RequestCreateManager.createPostRequest(requestUrl + "/gameConfigC/getConfig", jsonObj.toString());
        Response response = null;
        try {
            log("before request");
            response = CommonOkHttpClient.execute(request);
            log("after request");
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String responseStr = responseBody.string();
                log("启动参数接口数据：" + responseStr);
                LogManager.uploadLogDirectly("启动参数接口数据：" + responseStr, "启动参数");
                // A parse failure here or a network error from execute lands in the catch below,
                // which records the stack trace as state and falls through to return "unknown".
                JSONObject dataObj = new JSONObject(responseStr);
                boolean success = dataObj.optBoolean("success", false);
                if (success) {
                    JSONObject payloadObj = dataObj.optJSONObject("data");
                    if (payloadObj != null) {
                        // A missing "command" key yields "unknown". Any other string, even an
                        // empty one, is returned as is and later persisted by init.
                        String launchArgument = payloadObj.optString("command", UNKNOWN_LAUNCH_ARGUMENT);
                        markState("成功请求到启动参数，command: " + launchArgument);
                        GalaLogManager.i(TAG, "command: " + launchArgument);
                        return launchArgument;
                    }
                }
                // Reached when "success" is false or missing, or when "data" is not a JSON object.
                markState("请求启动参数失败，responseBody: " + responseStr);
            } else {
                markState("responseBody is null");
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            markState("请求启动参数时发生异常：" + stackTrace);
            LogManager.uploadLogDirectly("请求启动参数过程发生异常：" + stackTrace, "启动参数");
        } finally {
            IoUtil.closeQuietly(response);
        }
        // 除了请求成功且返回正确，其余情况，返回 unknown
        return UNKNOWN_LAUNCH_ARGUMENT;
    }

    public static String getLaunchArgument() {
        return launchArgument;
    }

    /**
     * Because state is volatile, the description written here on the request thread is visible to
     * getState on other threads.
     */
    private static void markState(String state) {
        log("before marState: " + state);
        InitHelper.state = state;
        log("after marState: " + state);
    }

    public static String getState() {
        return state;
    }

    public static boolean isLaunchArgumentUpdated() {
        return launchArgumentUpdated;
    }

    public static void log(final String content) {
        final Date date = new Date();
        // The date and thread id are captured on the calling thread, so each line shows when and
        // where log was called, not when the main thread appended it.
        final long tid = Thread.currentThread().getId();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Pads the id to five characters, so id 2 becomes "    2" and the columns stay
                // aligned.
                String tidStr = String.format("%5d", tid);
                logContentBuilder
                        .append(dateFormat.format(date))
                        .append(' ')
                        .append(tidStr)
                        .append(' ')
                        .append(content)
                        .append('\n');
            }
        });
    }

    public static void report() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Taking the snapshot and clearing in the same main-thread task uploads each line
                // once. Lines posted after this task wait for the next report.
                final String logContent = logContentBuilder.toString();
                logContentBuilder.setLength(0);
                LogManager.uploadLogDirectly(logContent, "启动参数");
            }
        });
    }
}
