/*
 * Base for the game's activity observer. In onCreate it stores the application context in
 * GalaContext if none is set yet, then asks the subclass for a chain and starts it at once.
 * Subclasses supply the chain and the splash config. The other lifecycle callbacks do nothing
 * unless overridden.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendario.galabasesdk.base.splash.SplashScreenConfig;
import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.galabasesdk.utils.macro.GalaContext;

/**
 * Game activity observer: inits the SDK parts, then runs the chain (the splash screens).
 */
public abstract class BaseGameLifecycleObserver implements GameActivityLifecycleObserver {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        initSdk(activity);
        // Runs after initSdk, so chain nodes started here already find
        // GalaContext.applicationContext set.
        initChain(activity).start();
    }

    protected void initSdk(Activity activity) {
        if (GalaContext.applicationContext == null) {
            GalaContext.applicationContext = activity.getApplicationContext();
        }
    }

    protected abstract SplashScreenConfig getSplashScreenConfig();

    protected abstract Chain initChain(Activity activity);

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
