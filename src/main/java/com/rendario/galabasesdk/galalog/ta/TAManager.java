/*
 * Holds the settings every TA report needs: init stores the game type, server URL and the device's
 * Android ID, and the package-private getters pass them to TAReporter. One lazily created instance
 * is shared through getInstance, and until init runs isInited stays false.
 */
package com.rendario.galabasesdk.galalog.ta;

import android.content.Context;

import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.macro.GalaContext;

/**
 * TA 打点配置，TAReporter 从这里取 gameType、serverUrl 和 deviceId。
 */
public class TAManager {
    private static TAManager instance;

    private volatile boolean inited;
    private int gameType;
    private String serverUrl;
    private String deviceId;

    private TAManager() {
    }

    public static synchronized TAManager getInstance() {
        if (instance == null) {
            instance = new TAManager();
        }
        return instance;
    }

    public void init(Context context, int gameType, String serverUrl) {
        // Prefers the stored application context over the one passed in, so the Android ID lookup
        // does not depend on the caller's activity.
        Context ctx = GalaContext.applicationContext != null ? GalaContext.applicationContext : context;
        this.deviceId = DeviceInfoUtil.getAndroidID(ctx);
        this.gameType = gameType;
        this.serverUrl = serverUrl;
        // Written after the other fields; because inited is volatile, a thread that reads it as
        // true also sees the values written before it.
        inited = true;
    }

    boolean isInited() {
        return inited;
    }

    int getGameType() {
        return gameType;
    }

    String getServerUrl() {
        return serverUrl;
    }

    String getDeviceId() {
        return deviceId;
    }
}
