/*
 * Turns GalaLogManager's log switch on when online is false and leaves it untouched when online is
 * true; the context is not read.
 */
package com.rendario.galabasesdk.galalog.logcat;

import android.content.Context;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * Logcat 开关：开发服（online 为 false）打开 GalaLogManager 的日志，线上保持原样。
 */
public class LogcatManager {

    public static void init(Context context, boolean online) {
        if (!online) {
            GalaLogManager.setLogSwitch(true);
        }
    }
}
