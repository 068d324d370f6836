/*
 * Starts Bugly crash reporting with the app id read from the SDK property "gala_base_bugly_appid",
 * logging the id first. The false argument turns off the library's debug mode.
 */
package com.rendario.galabasesdk.bugly;

import android.app.Application;

import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.tencent.bugly.crashreport.CrashReport;

public class GalaBuglyManager {
    public static void init(Application application) {
        String appId = FileUtil.readSDKPropertyInfo(application, "gala_base_bugly_appid");
        GalaLogManager.LogI("Bugly init, appId: " + appId);
        CrashReport.initCrashReport(application, appId, false);
    }
}
