/*
 * Extends the base game lifecycle observer with app-level startup: it reads manifest metadata,
 * initializes logging, crash-report device info and optional push, and answers named calls from
 * the game through dealWithCustomFunctions. It also builds a startup chain of a splash node
 * followed by a cleanup step, and guards that splash with timers on the main-thread handler. The
 * timers are a 9 s failure timeout, a 12 s summary log, and a 500 ms poll that starts only after
 * the game sends "unity_ready". All of these read shared flags set elsewhere: lastSplashEnd by the
 * splash-end listener, unityReady by the custom-function call, and isForeground/hasPaused by
 * onResume/onPause. Every failure path goes through skipSplashScreen, which reports state and then
 * runs the same cleanup as the normal end of the chain.
 */
package com.rendario.sdkbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.rendario.galabasesdk.base.BaseGameLifecycleObserver;
import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.base.functions.BaseUpdateUserInfoFunction;
import com.rendario.galabasesdk.base.functions.PrefsGetStringFunction;
import com.rendario.galabasesdk.base.interfaces.CustomFunctionListener;
import com.rendario.galabasesdk.base.splash.SplashScreen;
import com.rendario.galabasesdk.base.splash.SplashScreenConfig;
import com.rendario.galabasesdk.base.splash.SplashScreenNode;
import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.SimpleChain;
import com.rendario.galabasesdk.chain.impl.RunnableNode;
import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.galalog.network.NetworkTestManager;
import com.rendario.galabasesdk.galalog.ta.TAReporter;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.appinfo.PackageCatchHelper;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.deviceInfo.AbScreenUtil;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.videoplayerv2.GalaVideoViewManager;
import com.rendario.galabasesdk.utils.videoplayerv2.VideoViewOptions;
import com.rendario.galapushsdk.push.base.GalaPushHelper;
import com.rendario.galapushsdk.push.base.Payload;
import com.rendario.galapushsdk.push.core.GalaPushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses can override enablePush, initCustomFunctions, dealWithCustomFunctions and
 * getSplashScreenConfig to change push, game-call handling and splash content.
 */
public class CommonGameLifecycleObserver extends BaseGameLifecycleObserver {

    /**
     * Held weakly, so getActivity can return null once the activity is gone; callers must handle
     * that.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Wall-clock creation time, only reported in the skip message; elapsed time uses
     * createTimeMillis instead.
     */
    private long createTimeStamp;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by splash index; holds controllers of video splashes that have started and not yet
     * ended, so the poll can read their playback position.
     */
    private final SparseArray<SplashScreenNode.SplashViewController> videoSplashControllers = new SparseArray<>();
    private SplashScreenNode splashScreenNode;
    private SplashScreenConfig splashScreenConfig;
    /**
     * Returned as-is for "pack_time"; becomes null if the manifest has metadata but no
     * "releaseTime" key, since Bundle.getString returns null for a missing key.
     */
    private String packageTime = "";
    /**
     * Becomes true when the splash with index total - 1 ends; the 9 s timeout uses it to pick its
     * error code.
     */
    private boolean lastSplashEnd = false;
    private boolean isForeground = false;
    /**
     * Volatile because it is written from the game-call callback and read by tasks on the
     * main-looper handler.
     */
    private volatile boolean unityReady = false;
    /**
     * Monotonic time base, so elapsedTimeMillis in skipSplashScreen is not affected by wall-clock
     * changes.
     */
    private long createTimeMillis;
    /**
     * Index and position seen on the previous poll tick; -1 means nothing recorded yet, and a
     * position of -1 is also stored on the first tick for a new video index.
     */
    private int lastVideoSplashIndex = -1;
    private int lastVideoPosition = -1;
    /**
     * Kept so cleanup can cancel the 9 s timeout once the splash ends or is skipped.
     */
    private Runnable splashTimeoutTask;
    private boolean hasPaused = false;
    /**
     * Set only in onCreate from the "gala_location" metadata; volume is parsed only when this is
     * true and stays 0 otherwise, which is fine because only the china branch of
     * getSplashScreenConfig uses it.
     */
    private boolean isChina;
    private float volume;

    /**
     * Persistent counter: each stuck detection in checkVideoSplash increments it, and each video
     * splash that ends normally resets it to 0.
     */
    public static final String KEY_SPLASH_VIDEO_STUCK_COUNT = "splash_video_stuck_count";
    public static final String TAG_SPLASH = "Splash";
    private static final int ERROR_NO_VIDEO_COMPLETED = 1; // 没有任何一个视频闪屏播放完毕
    private static final int ERROR_SOME_VIDEO_PLAY_FAILED = 2; // 存在部分闪屏播放失败的情况
    private static final int ERROR_TIMEOUT_FOR_UNITY_READY = 3; // 收到Unity ready超时
    private static final int ERROR_TIMEOUT_IN_BACKGROUND = 4; // 退到后台超时
    private static final int ERROR_TIMEOUT_SPLASH_NOT_FINISHED = 5; // 闪屏没有播放完毕
    /**
     * Has no case in skipSplashScreen's switch, so it is reported with the type string "unknown".
     */
    private static final int ERROR_TIMEOUT_FAILED_TO_CLOSE_SPLASH = 6;


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        activityWeakReference = new WeakReference<>(activity);
        createTimeStamp = System.currentTimeMillis();
        // The two timestamps are taken before any other work so elapsed time covers the full
        // startup.
        createTimeMillis = SystemClock.elapsedRealtime();

        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is required for appInfo.metaData to be filled; a lookup failure is
            // caught by the outer catch and leaves the defaults in place.
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle meta = appInfo.metaData;
            if (null != meta) {

                packageTime = meta.getString("releaseTime");
                Log.i("GalaLogManager", "packageTime: " + packageTime);

                String location = meta.getString("gala_location");
                //location为china，表示国内渠道
                isChina = "china".equals(location);
                if (isChina) {
                    String audioSetting = "Setting-PrimaryAudioSDK";
                    // Produces the argument {"key":"Setting-PrimaryAudioSDK"} that the prefs
                    // function expects.
                    String stringJson = "{\"key\":\"" + audioSetting + "\"}";

                    // 读取音频配置 给闪屏提供， 读取不出来默认1
                    String value = new PrefsGetStringFunction().call(stringJson, activity).toString();
                    // Default set before parsing, so an empty value or a value that does not parse
                    // (for example "abc") leaves the volume at 1.
                    volume = 1f;
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            volume = Float.parseFloat(value);
                        } catch (Exception e) {
                            GalaLogManager.e(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            GalaLogManager.e(e);
        }
        // The base class is called only after isChina, volume and packageTime are set, because
        // getSplashScreenConfig reads them.
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    protected void initSdk(Activity activity) {
        // Base initialization runs first; the steps below then add notch adaptation, logging, the
        // game-call bridge and crash-report info in that order.
        super.initSdk(activity);

        AbScreenUtil.adaptNotchScreen(activity, true);

        BaseApplicationManager.initLogSystemIfNeed(activity);

        // gala 内部函数回调
        initCustomFunctions(activity);
        initBuglyInfo(activity);

        // Returns false here, so push is prepared only in subclasses that override enablePush.
        if (enablePush()) {
            GalaPushManager.prepare(activity);
            GalaPushHelper.getInstance().setOnPayloadParsedListener(new GalaPushHelper.OnPayloadParsedListener() {
                @Override
                public void onPayloadParsed(Payload payload) {
                    // Only payloads that carry receipt properties are reported, as a
                    // "pushCallback" event with those properties attached.
                    if (payload.getOpsReceiptProperties() != null) {
                        GalaLogManager.LogI("opsReceiptProperties: " + payload.getOpsReceiptProperties());
                        new TAReporter().dotType("pushCallback").ext(payload.getOpsReceiptProperties()).commit();
                    }
                }
            });
            // Handles the intent that launched the activity; later intents arrive through
            // onNewIntent, which applies the same push check.
            handlePushOpenIntent(activity.getIntent());
        }

    }

    protected boolean enablePush() {
        return false;
    }


    private void initBuglyInfo(Activity activity) {
        // The class is looked up by name first so this method does nothing when the crash-report
        // library is not on the classpath.
        if (ClassUtil.checkIfExistsClass("com.tencent.bugly.crashreport.CrashReport")) {
            CrashReport.setDeviceId(activity, DeviceInfoUtil.getAndroidID(activity));
            CrashReport.setDeviceModel(activity, DeviceInfoUtil.getSystemModel());
        }
    }


    private void handlePushOpenIntent(Intent intent) {
        GalaPushHelper.getInstance().handlePushOpenIntent(intent);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        if (enablePush()) {
            handlePushOpenIntent(intent);
        }
    }

    /**
     * Registers one listener on the SDK manager singleton; every named call from the game is
     * routed to dealWithCustomFunctions with this activity captured.
     */
    protected void initCustomFunctions(final Activity activity) {
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().setCustomFunctionListener(new CustomFunctionListener() {
            @Override
            public String onEvent(String functionName, String params) {
                return dealWithCustomFunctions(activity, functionName, params);
            }
        });


    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // isForeground decides in checkVideoSplash whether a stalled video counts as a playback
        // failure or as a background timeout.
        isForeground = true;
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        isForeground = false;
        // hasPaused is never reset; it only records that a pause happened at some point and is
        // reported in the skip message.
        hasPaused = true;
    }

    /**
     * Dispatches a game call by name and returns its string result. Unknown names and asynchronous
     * actions return "". UI work is posted with runOnUiThread, so "playVideo" and "set_fresh_rate"
     * return before they run.
     */
    protected String dealWithCustomFunctions(final Activity activity, String functionName, final String functionData) {
        String result = "";
        switch (functionName) {
            case "playVideo":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playVideo(activity, functionData);
                    }
                });
                break;
            case "get_fresh_rate": // 获取刷新率
                // Returns directly, skipping the shared result variable.
                return String.valueOf(DisplayUtil.getDisplayRefreshRate(activity));
            case "set_fresh_rate": // 设置刷新率
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A non-numeric argument throws here and is only logged, leaving the
                            // refresh rate unchanged.
                            int refreshRate = Integer.parseInt(functionData);
                            DisplayUtil.setPreferredRefreshRate(activity, refreshRate);
                        } catch (Exception e) {
                            GalaLogManager.e(e);
                        }
                    }
                });

                break;
            case "get_supported_fresh_rates":
                int[] supportedRefreshRates = DisplayUtil.getSupportedRefreshRates(activity);
                StringBuilder builder = new StringBuilder();
                // Joins the rates with "{#}": for {60, 90, 120} the result is "60{#}90{#}120"; an
                // empty array yields "".
                for (int i = 0; i < supportedRefreshRates.length; i++) {
                    builder.append(supportedRefreshRates[i]);
                    if (i < supportedRefreshRates.length - 1) {
                        builder.append("{#}");
                    }
                }
                result = builder.toString();
                break;
            case "get_cpu_temp":
                result = String.valueOf(DeviceInfoUtil.getCPUTemperature());
                break;
            case "unity_ready":
                // Marks the game ready and starts the 500 ms video-stall poll; until this call,
                // only the 9 s timeout can end a stuck splash.
                unityReady = true;
                scheduleCheckingVideoSplash();
                break;
            case "SetBgmMute":
                //设置游戏声音开关
                SharedPreferenceManager.putBoolean("BgmMute", Boolean.parseBoolean(functionData), activity);
                break;
            case "pack_time":
                result = packageTime;
                break;
            case "PackageCatch":
                result = PackageCatchHelper.start(activity);
                break;
            case "network_test":
                try {
                    JSONObject json = new JSONObject(functionData);
                    // Without "autoLog" the call returns "" at once, and no test runs and no
                    // result event is sent.
                    if (!json.has("autoLog")) {
                        LogManager.platform().warn("未传入 autoLog 参数，不做任何操作", "网络测试打点");
                        return "";
                    }
                    String host = json.optString("host");
                    // optInt gives 0 for a missing or non-numeric port, and optString gives "" for
                    // a missing host.
                    int tcpPort = json.optInt("tcpPort");
                    int udpPort = json.optInt("udpPort");
                    final boolean autoLog = json.optBoolean("autoLog");
                    // 获取用户信息
                    NetworkTestManager.Params params = new NetworkTestManager.Params();
                    params.host = host;
                    params.tcpPort = tcpPort;
                    params.udpPort = udpPort;
                    params.userId = BaseUpdateUserInfoFunction.roleId;
                    params.devId = DeviceInfoUtil.getAndroidID(activity);
                    // The test result arrives later through this callback, so the game receives it
                    // as a "network_test_result" event, not as this method's return value, which
                    // is "".
                    NetworkTestManager.check(params, new NetworkTestManager.NetworkTestCallback() {
                        @Override
                        public void onResult(String result) {
                            if (autoLog) {
                                LogManager.platform().info(result, "网络测试打点");
                            }

                            // 调用 dispatch 方法 返回出去
                            GalaBaseSdkInteractionHelper.dispatchEventToGame("network_test_result", result);
                        }
                    });
                } catch (Exception e) {
                    // On any failure, such as invalid JSON, an empty "network_test_result" event
                    // is still sent so the game does not wait for a reply.
                    LogManager.platform().info("发生异常：" + Log.getStackTraceString(e), "网络测试打点");
                    // 调用 dispatch 方法 返回出去
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("network_test_result", "");
                }
                break;
        }
        return result;
    }


    /**
     * Runs on the UI thread, posted from dealWithCustomFunctions. Each option has a default when
     * its key is missing, for example a full-size video (ratios 1.0) anchored at "LeftBottom" with
     * no controls.
     */
    private void playVideo(Activity activity, String functionData) {
        try {
                JSONObject jsonObject = new JSONObject(functionData);
                String filePath = jsonObject.optString("filePath", "");
                double widthRatio = jsonObject.optDouble("widthRatio", 1.0);
                double heightRatio = jsonObject.optDouble("heightRatio", 1.0);
                double offsetXRatio = jsonObject.optDouble("offsetXRatio", 0.0);
                double offsetYRatio = jsonObject.optDouble("offsetYRatio", 0.0);
                String gravity = jsonObject.optString("gravity", "LeftBottom");
                boolean showMediaControls = jsonObject.optBoolean("showMediaControls", false);
                boolean showSkipControls = jsonObject.optBoolean("showSkipControls", false);
                double skipControlsOffsetXRatio = jsonObject.optDouble("skipControlsOffsetXRatio", 0.0);
                double skipControlsOffsetYRatio = jsonObject.optDouble("skipControlsOffsetYRatio", 0.0);
                int skipControlsWidth = jsonObject.optInt("skipControlsWidth", 0);
                int skipControlsHeight = jsonObject.optInt("skipControlsHeight", 0);
                boolean allowCloseWhenBack = jsonObject.optBoolean("allowCloseWhenBack", true);
                boolean allowAutoCloseWhenVideoFinish = jsonObject.optBoolean("allowAutoCloseWhenVideoFinish", false);

                View layoutView = null;
                // A custom layout is inflated only when both skip-control dimensions are non-zero,
                // so the close button can be resized to them; otherwise only the layout resource
                // id is passed.
                if (skipControlsWidth != 0 && skipControlsHeight != 0) {
                    layoutView = View.inflate(activity, R.layout.play_video_view_layout, null);
                    View closeButton = layoutView.findViewById(R.id.close_button);
                    ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
                    layoutParams.height = skipControlsHeight;
                    layoutParams.width = skipControlsWidth;
                    closeButton.setLayoutParams(layoutParams);
                }
                VideoViewOptions options = new VideoViewOptions.Builder(filePath)
                        .showMediaController(showMediaControls)
                        .allowCloseWhenBack(allowCloseWhenBack)
                        .allowAutoCloseWhenVideoFinish(allowAutoCloseWhenVideoFinish)
                        .gravity(gravity)
                        .widthRatio(widthRatio)
                        .heightRatio(heightRatio)
                        .offsetXRatio(offsetXRatio)
                        .offsetYRatio(offsetYRatio)
                        .showSkipController(showSkipControls)
                        .skipControllerOffsetXRatio(skipControlsOffsetXRatio)
                        .skipControllerOffsetYRatio(skipControlsOffsetYRatio)
                        .build();

                if (layoutView != null) {
                    options.setLayoutView(layoutView);
                } else {
                    options.setLayoutViewResId(R.layout.play_video_view_layout);
                }

                GalaVideoViewManager.getInstance()
                        .open(activity, options);
        } catch (JSONException e) {
            // Only JSON errors are caught; a malformed argument logs and opens no video.
            GalaLogManager.e(e);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);

        // 当Activity获取焦点时，设置窗口的系统UI可见性，隐藏导航栏和全屏
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏底部导航栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected SplashScreenConfig getSplashScreenConfig() {
        SplashScreenConfig config = new SplashScreenConfig();
        if (isChina) {
            SplashScreen splash = SplashScreen.video(R.raw.splash);
            splash.setLayoutId(R.layout.splash);
            splash.setDrawableRes(new int[]{
                    R.drawable.gala_splash_warning,
                    R.drawable.gala_splash_bottom,
            });
            splash.setLargerDrawableRes(new int[]{
                    R.drawable.gala_splash_warning_larger,
                    R.drawable.gala_splash_bottom_larger,
            });
            splash.setVolume(volume);
            config.addSplash(splash);
        } else {
            config.addSplash(new SplashScreen(R.layout.splash));
        }
        return config;
    }

    @Override
    protected Chain initChain(final Activity activity) {
        Chain chain = new SimpleChain();

        // 闪屏
        SplashScreenConfig config = getSplashScreenConfig();
        List<SplashScreen> splashList = config.getSplashList();
        // With an empty list the chain stays empty and no timers are posted.
        if (splashList.size() > 0) {
            // The first and last entries get different values; with a single splash both calls
            // target the same entry, and the second call is applied after the first.
            splashList.get(0).setValues(1f, 1, 1, 1, 1, 1, 0);
            splashList.get(splashList.size() - 1).setValues(0f, 1, 1, 1, 1, 1, 1);

            splashScreenNode = getSplashScreenNode(activity, config, splashList);
            splashScreenConfig = config;

            // The splash node runs first, then the cleanup step, which runs only when the splash
            // node lets the chain continue.
            chain.addNode(splashScreenNode);
            chain.addNode(new RunnableNode(new Runnable() {
                @Override
                public void run() {
                    cleanAfterSplashScreen();
                }
            }));

            // Picks the error code from the state at 9 s: if the last splash ended but the game is
            // ready, closing failed; if it ended but the game is not ready, the wait for
            // unity_ready timed out; otherwise the splash itself did not finish.
            splashTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    GalaLogManager.i(TAG_SPLASH, "splashTimeoutTask.run");
                    boolean lastEnd = lastSplashEnd;
                    boolean unityIsReady = unityReady;
                    if (lastEnd) {
                        if (unityIsReady) {   // 开屏结束，跳入失败
                            skipSplashScreen(ERROR_TIMEOUT_FAILED_TO_CLOSE_SPLASH);
                        } else {
                            skipSplashScreen(ERROR_TIMEOUT_FOR_UNITY_READY);
                        }
                    } else {
                        // 开屏没结束，超时了也会走失败
                        skipSplashScreen(ERROR_TIMEOUT_SPLASH_NOT_FINISHED);
                    }
                }
            };
            // 9 秒失败
            handler.postDelayed(splashTimeoutTask, 9000);

            // The 12 s log is never cancelled; it checks the node instead, and cleanup sets the
            // node to null, so the summary is uploaded only if cleanup has not run by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GalaLogManager.i(TAG_SPLASH, "checkViewHierarchy after 12000ms");
                    SplashScreenNode splashScreenNode = CommonGameLifecycleObserver.this.splashScreenNode;
                    GalaLogManager.i(TAG_SPLASH, "splashScreenNode: " + splashScreenNode);
                    if (splashScreenNode != null) {
                        logToKibana(activity, splashScreenNode.getVideoPlaySummary(),
                                "视频闪屏异常流程");
                    }
                }
            }, 12000);
        }
        return chain;
    }

    /**
     * Reached both from the chain after the splash and from skipSplashScreen; repeating it is
     * harmless because removeCallbacks tolerates nothing pending and the timeout task is
     * null-checked. The last-index and last-position fields are not reset here.
     */
    private void cleanAfterSplashScreen() {
        GalaLogManager.i(TAG_SPLASH, "cleanAfterSplashScreen");

        splashScreenNode = null;
        splashScreenConfig = null;
        videoSplashControllers.clear();
        unscheduleCheckingVideoSplash();
        if (splashTimeoutTask != null) {
            handler.removeCallbacks(splashTimeoutTask);
        }
        splashTimeoutTask = null;
    }

    private SplashScreenNode getSplashScreenNode(final Activity activity, SplashScreenConfig config, List<SplashScreen> splashList) {
        SplashScreenNode node = new SplashScreenNode(activity, config);
        node.setOnSplashStartedListener(new SplashScreenNode.OnSplashStartedListener() {
            @Override
            public void onSplashStarted(Chain.Controller controller, SplashScreenNode.SplashViewController splashViewController, int index, int total) {
                GalaLogManager.i(TAG_SPLASH, "onSplashStarted, index: " + index + ", total: " + total);
                if (splashViewController.isVideoSplash()) {
                    videoSplashControllers.put(index, splashViewController);
                }
            }
        });
        node.setOnSplashEndListener(new SplashScreenNode.OnSplashEndListener() {
            @Override
            public boolean onSplashEnd(Chain.Controller controller, SplashScreenNode.SplashViewController splashViewController, int index, int total) {
                GalaLogManager.i(TAG_SPLASH, "onSplashEnd, index: " + index + ", total: " + total);
                // A video splash that ends normally is removed from tracking and resets the
                // persistent stuck counter to 0.
                if (splashViewController.isVideoSplash()) {
                    videoSplashControllers.remove(index);

                    // 置零计数
                    SharedPreferenceManager.putInt(KEY_SPLASH_VIDEO_STUCK_COUNT, 0, activity);
                }
                // Indices run from 0 to total - 1, so this is the final splash; for total = 2 it
                // is the splash with index 1.
                if (index == total - 1) {
                    GalaLogManager.i(TAG_SPLASH, "Last splash end");
                    lastSplashEnd = true;
                }
                GalaLogManager.i(TAG_SPLASH, "#" + index + " splash end");
                return true;
            }
        });
        return node;
    }

    private void skipSplashScreen(int errorType) {
        GalaLogManager.i(TAG_SPLASH, "skipSplashScreen, type: " + errorType);
        // State is copied before skip and cleanup run, so the message reflects the moment of
        // detection.
        boolean lastEnd = lastSplashEnd;
        boolean isForeground = this.isForeground;
        boolean unityIsReady = unityReady;
        int lastVideoSplashIndex = this.lastVideoSplashIndex;
        int lastVideoPosition = this.lastVideoPosition;

        String typeStr = "unknown";
        switch (errorType) {
            case ERROR_NO_VIDEO_COMPLETED:
                typeStr = "no video completed";
                break;
            case ERROR_SOME_VIDEO_PLAY_FAILED:
                typeStr = "some video played failed";
                break;
            case ERROR_TIMEOUT_FOR_UNITY_READY:
                typeStr = "timeout for unity_ready";
                break;
            case ERROR_TIMEOUT_IN_BACKGROUND:
                typeStr = "timeout in background";
                break;
            case ERROR_TIMEOUT_SPLASH_NOT_FINISHED:
                typeStr = "splash not finished";
                break;
        }
        // The node may already be null if cleanup ran first; in that case nothing is skipped and
        // viewDestroyed is reported as null.
        SplashScreenNode splashScreenNode = this.splashScreenNode;
        if (splashScreenNode != null) {
            LogManager.uploadLogDirectly(splashScreenNode.getVideoPlaySummary(),
                    "闪屏流程异常");
            splashScreenNode.skip();
        }

        long elapsedTimeMillis = SystemClock.elapsedRealtime() - this.createTimeMillis;
        String message = "Skip splash screen: " +
                typeStr +
                ", unityReady: " +
                unityIsReady +
                ", lastSplashEnd: " +
                lastEnd +
                ", isForeground: " +
                isForeground +
                ", lastVideoSplashIndex: " +
                lastVideoSplashIndex +
                ", lastVideoPosition: " +
                lastVideoPosition +
                ", createTimeStamp: " +
                this.createTimeStamp +
                ", elapsedTimeMillis: " +
                elapsedTimeMillis +
                ", viewDestroyed: " +
                (splashScreenNode == null ? null : splashScreenNode.isViewDestroyed()) +
                ", hasPaused: " +
                hasPaused;
        GalaLogManager.i(TAG_SPLASH, message);
        Activity activity = getActivity();
        logToKibana(activity, message, "闪屏流程异常");
        // Cleanup after the skip cancels the timeout and the poll, so only the first failure path
        // to arrive is fully handled.
        cleanAfterSplashScreen();
    }

    private Activity getActivity() {
        return activityWeakReference != null ? activityWeakReference.get() : null;
    }

    private static void logToKibana(Context context, String message, String extraInfo) {
        GalaLogManager.i(TAG_SPLASH, "log, message: " + message + ", extraInfo: " + extraInfo);
        LogManager.uploadLogDirectly(message, extraInfo);
    }

    /**
     * Re-posts itself every 500 ms while checkVideoSplash returns true; a false result, or
     * unscheduleCheckingVideoSplash, stops the loop.
     */
    private final Runnable checkVideoSplashTask = new Runnable() {
        @Override
        public void run() {
            boolean result = checkVideoSplash();
            if (result) {
                handler.postDelayed(this, 500);
            }
        }
    };

    private void scheduleCheckingVideoSplash() {
        GalaLogManager.i(TAG_SPLASH, "scheduleCheckingVideoSplash");
        handler.post(checkVideoSplashTask);
    }

    private void unscheduleCheckingVideoSplash() {
        GalaLogManager.i(TAG_SPLASH, "unscheduleCheckingVideoSplash");
        handler.removeCallbacks(checkVideoSplashTask);
    }

    /**
     * Detects a stalled video by comparing its playback position across two ticks. Example: tick 1
     * sees index 0 and records (0, -1); tick 2 reads 1200 ms and records (0, 1200); if tick 3
     * still reads 1200 ms, the video is stuck. A true result keeps polling and a false result
     * stops it.
     */
    private boolean checkVideoSplash() {
        GalaLogManager.i(TAG_SPLASH, "checkVideoSplash");
        SplashScreenNode splashScreenNode = this.splashScreenNode;
        SplashScreenConfig splashScreenConfig = this.splashScreenConfig;
        if (splashScreenNode == null || splashScreenConfig == null) {
            GalaLogManager.i(TAG_SPLASH, "splashScreenNode is null or splashScreenConfig is null");
            return false;
        }
        int targetIndex = splashScreenNode.getCurrentSplashIndex();
        List<SplashScreen> splashList = splashScreenConfig.getSplashList();
        // An index outside the list means no splash is active, so polling stops.
        if (targetIndex < 0 || targetIndex >= splashList.size()) {
            return false;
        }
        SplashScreen splashScreen = splashList.get(targetIndex);
        if (!splashScreen.isVideoSplash()) {
            // Image splashes have nothing to measure; polling continues until a video splash or
            // the end.
            return true;
        }
        int position = -1;
        if (targetIndex == lastVideoSplashIndex) {
            SplashScreenNode.SplashViewController splashViewController =
                    videoSplashControllers.get(targetIndex);
            if (splashViewController == null) {
                // With no controller, the video has not started or has already ended. Polling
                // continues only on the last splash and stops otherwise, and the last-seen fields
                // are left unchanged.
                return targetIndex == splashList.size() - 1;
            }
            position = splashViewController.getVideoCurrentPosition();
            if (position == lastVideoPosition) {
                if (isForeground) {
                    // unity 已ready的情况下检测出异常
                    int videoTotal = 0;
                    // Counts the video splashes so a single-video setup is always reported as "no
                    // video completed".
                    for (SplashScreen splash : splashList) {
                        if (splash.isVideoSplash()) {
                            videoTotal++;
                        }
                    }
                    // 卡帧情况
                    Activity activity = getActivity();
                    if (activity != null) {
                        SharedPreferences sp =
                                SharedPreferenceManager.getInstance(activity);
                        int stuckCount = sp.getInt(KEY_SPLASH_VIDEO_STUCK_COUNT, 0);
                        // Increments the persistent stuck counter; it survives restarts until a
                        // video splash ends normally.
                        sp.edit().putInt(KEY_SPLASH_VIDEO_STUCK_COUNT, stuckCount + 1).apply();
                    }
                    // A stall on the first splash, or with only one video, means no video
                    // finished; for example, two video splashes stalled at index 1 gives
                    // ERROR_SOME_VIDEO_PLAY_FAILED.
                    if (videoTotal == 1 || targetIndex == 0) {
                        skipSplashScreen(ERROR_NO_VIDEO_COMPLETED);
                    } else {
                        skipSplashScreen(ERROR_SOME_VIDEO_PLAY_FAILED);
                    }
                } else {
                    // 退到后台
                    skipSplashScreen(ERROR_TIMEOUT_IN_BACKGROUND);
                }
                // Polling stops after any skip, although skipSplashScreen's cleanup also removes
                // the pending task.
                return false;
            }
        }
        this.lastVideoSplashIndex = targetIndex;
        this.lastVideoPosition = position;
        return true;
    }

}
