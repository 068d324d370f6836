package com.rendario.galapushsdk.push.core;

import android.app.Activity;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * Stand-in for the push SDK's setup (no push service here): it only logs the call.
 */
public class GalaPushManager {
    public static void prepare(Activity activity) {
        GalaLogManager.LogI("push stand-in: prepare");
    }
}
