package com.rendario.galabasesdk.galalog.log;

import android.app.Application;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 全局未捕获异常处理：打印并上报堆栈（tag "crash"），再交给原来的 handler。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 已安装过则不重复安装，避免链式重复上报
        if (current instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        GalaLogManager.e("CrashHandler", "uncaught exception in thread " + t.getName(), e);
        // The upload is queued on LogManager's worker; nothing is sent before the log system is inited.
        LogManager.platform().warn(GalaLogManager.getThrowableStackTrace(e), "crash");
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
