/*
 * Base Unity game Activity that installs a common lifecycle observer and forwards screen-recording
 * permission results to RecordManager. It also rewrites Unity's command line at startup. When
 * Unity asks for its arguments, the Activity logs the launch argument, state and flags held by
 * InitHelper and queues an upload of InitHelper's log buffer. It appends the argument only if it
 * exactly matches one of a fixed set of graphics-API flags.
 */
package com.rendario.sdkbase;

import android.os.Bundle;
import android.text.TextUtils;

import com.rendario.galabasesdk.base.BaseUnityGameActivity;
import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galarecord.RecordManager;

public abstract class GameActivity extends BaseUnityGameActivity {

    /**
     * Shared-preferences key under which InitHelper stores and restores the last launch argument
     * the server returned.
     */
    public static final String KEY_LAUNCH_ARGUMENT = "LaunchArgument";

    // 允许追加到 Unity 命令行的启动参数
    private static final String[] SUPPORTED_ARGUMENT_ARRAY = {
            "-force-gles20",
            "-force-gles30",
            "-force-gles31",
            "-force-gles31aep",
            "-force-gles32",
            "-force-gles",
            "-force-vulkan"
    };

    @Override
    protected GameActivityLifecycleObserver getGameActivityLifecycleObserver() {
        return new CommonGameLifecycleObserver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        InitHelper.log("GameActivity onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for the record request code are passed on to RecordManager after the base class
        // has handled them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 权限申请完毕
        if (requestCode == RecordManager.REQUEST_CODE_RECORD) {
            // 录屏
            RecordManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected String updateUnityCommandLineArguments(String cmdLine) {
        InitHelper.log("updateUnityCommandLineArguments called");
        // These values are read at call time without waiting for InitHelper's background request.
        // Until that request finishes, launchArgument is the value restored from shared
        // preferences, or null if init has not run.
        boolean ready = InitHelper.isReady();
        String launchArgument = InitHelper.getLaunchArgument();
        String state = InitHelper.getState();
        boolean launchArgumentUpdated = InitHelper.isLaunchArgumentUpdated();
        InitHelper.log("当前启动参数：" + launchArgument + ", state: " + state + ", launchArgumentUpdated: " + launchArgumentUpdated + ", ready: " + ready);
        GalaLogManager.i("GameActivity", "launchArgument: " + launchArgument);
        LogManager.uploadLogDirectly("当前启动参数：" + launchArgument + ", state: " + state + ", launchArgumentUpdated: " + launchArgumentUpdated, "启动参数");
        // Queues the upload of everything InitHelper.log has buffered so far, including the lines
        // logged just above.
        InitHelper.report();
        // 支持的启动参数，拼接到 cmdLine
        if (isArgumentSupported(launchArgument)) {
            cmdLine = appendCommandLineArgument(cmdLine, launchArgument);
        }
        return cmdLine;
    }

    /**
     * Matching is exact and case-sensitive: "-force-vulkan" is accepted, but "-FORCE-VULKAN" and
     * "-force-vulkan " are not.
     */
    private boolean isArgumentSupported(String launchArgument) {
        for (String supportedArg : SUPPORTED_ARGUMENT_ARRAY) {
            if (supportedArg.equals(launchArgument)) {
                return true;
            }
        }
        return false;
    }

    private String appendCommandLineArgument(String cmdLine, String newArgument) {
        if (TextUtils.isEmpty(newArgument)) {
            return cmdLine;
        }
        // For example, an empty cmdLine with "-force-vulkan" yields "-force-vulkan", while
        // "-logFile x" yields "-logFile x -force-vulkan", with one space between.
        if (TextUtils.isEmpty(cmdLine)) {
            return newArgument;
        }
        return cmdLine + ' ' + newArgument;
    }
}
