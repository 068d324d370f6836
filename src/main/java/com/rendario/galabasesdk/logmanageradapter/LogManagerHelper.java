package com.rendario.galabasesdk.logmanageradapter;

import android.content.Context;

import com.rendario.galabasesdk.galalog.log.LogManager;

/**
 * Routes SDK log lines to the log system: level 2 and above as warnings, below as info.
 */
public class LogManagerHelper {
    private static LogManagerHelper instance;

    public static LogManagerHelper getInstance() {
        if (instance == null) {
            instance = new LogManagerHelper();
        }
        return instance;
    }

    public void log(Context context, int level, String msg, String tag) {
        if (level >= 2) {
            LogManager.platform().warn(msg, tag);
        } else {
            LogManager.platform().info(msg, tag);
        }
    }
}
