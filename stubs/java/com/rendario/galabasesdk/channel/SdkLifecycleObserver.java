/*
 * Writes one info log line per lifecycle callback, tagged ChannelSdk; only onCreate includes the
 * constructor's debug flag.
 */
package com.rendario.galabasesdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rendario.galabasesdk.lifecycle.LifecycleObserver;

/**
 * Stand-in for the channel's sign-in and payment SDK (not rebuilt here): it logs the lifecycle
 * calls it receives.
 */
public class SdkLifecycleObserver implements LifecycleObserver {
    private static final String TAG = "ChannelSdk";
    private final boolean debug;

    public SdkLifecycleObserver(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate, debug: " + debug);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged: " + hasFocus);
    }
}
