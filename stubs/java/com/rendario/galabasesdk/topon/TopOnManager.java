package com.rendario.galabasesdk.topon;

import android.app.Activity;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * Stand-in for the TopOn ad SDK (not rebuilt here): it only logs the init call.
 */
public class TopOnManager {
    private static TopOnManager instance;

    public static TopOnManager getInstance() {
        if (instance == null) {
            instance = new TopOnManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        GalaLogManager.LogI("TopOn stand-in: init");
    }
}
