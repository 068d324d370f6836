package com.rendario.yidunhtp;

import android.app.Application;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * Stand-in for the YiDun game-protection SDK (not rebuilt here): it only logs the init call.
 */
public class YiDunHTPManager {
    private static YiDunHTPManager instance;

    public static YiDunHTPManager getInstance() {
        if (instance == null) {
            instance = new YiDunHTPManager();
        }
        return instance;
    }

    public void init(Application application) {
        GalaLogManager.LogI("YiDunHTP stand-in: init");
    }
}
