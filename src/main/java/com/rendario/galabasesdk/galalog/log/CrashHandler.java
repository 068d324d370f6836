/*
 * Installed as the default uncaught-exception handler, it logs the crash and queues a "warn"
 * upload of the stack trace tagged "crash". It waits briefly for that upload, then passes the
 * exception to the handler installed before it. init wraps the current default once; a second call
 * finds a CrashHandler already in place and returns.
 */
package com.rendario.galabasesdk.galalog.log;

import android.app.Application;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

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
        // The previous handler may end the process, so the upload is waited for (at most 3 s).
        Future<?> upload = LogManager.platform().upload("warn", GalaLogManager.getThrowableStackTrace(e), "crash");
        try {
            if (upload != null) {
                // A timeout, an interruption or a failed upload is swallowed, so the previous
                // handler still runs. A null future means log uploading was never initialised.
                upload.get(3, TimeUnit.SECONDS);
            }
        } catch (Exception ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
