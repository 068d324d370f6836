/*
 * Static logging helpers over Android Log with a shared on/off switch. Calls that take no tag use
 * the GalaLogManager tag.
 */
package com.rendario.galabasesdk.utils.log;

import android.util.Log;

/**
 * Logcat wrapper. i, w, LogD and LogI print only while the switch is on (off by default); e and
 * LogE always print.
 */
public class GalaLogManager {
    private static final String TAG = "GalaLogManager";
    /**
     * Volatile, so a change made on one thread is seen by logging calls on others.
     */
    private static volatile boolean logSwitch = false;

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void i(String tag, String msg) {
        if (logSwitch) {
            // String.valueOf prints a null message as "null" instead of throwing.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (logSwitch) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(Throwable tr) {
        // Logs the whole stack trace as the message under the class's own tag, not the caller's.
        Log.e(TAG, getThrowableStackTrace(tr));
    }

    public static void LogD(String msg) {
        if (logSwitch) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void LogI(String msg) {
        if (logSwitch) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void LogE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static String getThrowableStackTrace(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
