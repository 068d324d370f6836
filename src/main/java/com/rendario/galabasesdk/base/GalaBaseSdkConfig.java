/*
 * Lazily created single instance. init stores the Application as the shared context, overwriting
 * any earlier one. initTraceSdk commits an "sdk_init" trace event without reading its argument.
 */
package com.rendario.galabasesdk.base;

import android.app.Application;

import com.rendario.galabasesdk.galalog.ta.TAReporter;
import com.rendario.galabasesdk.utils.macro.GalaContext;

public class GalaBaseSdkConfig {
    private static GalaBaseSdkConfig instance;

    public static GalaBaseSdkConfig getInstance() {
        if (instance == null) {
            instance = new GalaBaseSdkConfig();
        }
        return instance;
    }

    public void init(Application application) {
        GalaContext.applicationContext = application;
    }

    // 打点：SDK 初始化
    public void initTraceSdk(Application application) {
        new TAReporter().dotType("sdk_init").commit();
    }
}
