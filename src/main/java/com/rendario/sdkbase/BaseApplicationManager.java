/*
 * Prepares application-wide logging. init installs the crash handler and then tries to start the
 * log system. The log system starts only after a stored agreement flag is true; until then each
 * call returns early, so it can be called again after approval. Once allowed, it reads the release
 * time and version name from the package, plus channel and server settings from the game config.
 * It then initializes LogManager, LogcatManager and TAManager in turn.
 */
package com.rendario.sdkbase;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.rendario.galabasesdk.galalog.log.CrashHandler;
import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.galalog.log.internal.LogConfig;
import com.rendario.galabasesdk.galalog.logcat.LogcatManager;
import com.rendario.galabasesdk.galalog.ta.TAManager;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesReader;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

public class BaseApplicationManager {

    /**
     * Set only after all three managers finish initializing. If any of them throws, the flag stays
     * false and the next call retries the whole setup.
     */
    private static boolean logSystemInited = false;

    public static void init(Application application) {
        CrashHandler.init(application);
        initLogSystemIfNeed(application);
    }

    /**
     * 初始化日志系统,如果未初始化过,则初始化
     */
    public static void initLogSystemIfNeed(Context context) {
        if (logSystemInited) {
            return;
        }

        // 日志系统初始化需要同意协议之后
        boolean agreementAlreadyApproved = SharedPreferenceManager.getBoolean("agreements_approved", false, context);
        if (!agreementAlreadyApproved) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        String packageTime = null;
        String version = null;
        try {
            // If the metadata lookup fails, or the bundle is absent, packageTime and version stay
            // null and are passed to LogConfig as null. The version name is read only when a
            // metadata bundle exists.
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle appMetaData = ai.metaData;
            if (appMetaData != null) {
                packageTime = appMetaData.getString("releaseTime");
                Log.i("GalaLogManager", "packageTime: " + packageTime);
                PackageInfo packageInfo;
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                    version = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    GalaLogManager.e(e);
                }
            }
        } catch (Exception e) {
            GalaLogManager.e(e);
        }

        PropertiesReader gameConfig = PropertiesHelper.getGameConfig(context);
        String channelInfo = gameConfig.getString("channelInfo");
        String logSystemServer = gameConfig.getString("logSystemServer");
        String chooseServer = gameConfig.getString("chooseServer");

        // The config is built from the values gathered above, so LogManager is initialized after
        // the package and game-config reads.
        LogConfig config = new LogConfig.Builder()
                .gameType(8)
                .gameVersion(version)
                .channelName(channelInfo)
                .serverUrl(logSystemServer)
                .packageTag(packageTime)
                .build();
        LogManager.getInstance().init(context, config);
        // The second argument is true only when chooseServer contains neither of the two checked
        // substrings.
        LogcatManager.init(context, !chooseServer.contains("192.168") && !chooseServer.contains("-dev"));
        TAManager.getInstance().init(context, 8, logSystemServer);
        logSystemInited = true;
    }
}
