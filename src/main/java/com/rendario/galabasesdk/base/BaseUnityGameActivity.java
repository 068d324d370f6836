/*
 * Unity player activity that passes each lifecycle event to two observers supplied by subclasses,
 * after the Unity superclass call. The SDK observer always goes first, then the game observer.
 * Both observers are fetched once in onCreate and kept for the life of the activity.
 */
package com.rendario.galabasesdk.base;

import android.content.Intent;
import android.os.Bundle;

import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.galabasesdk.lifecycle.LifecycleObserver;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity that forwards its lifecycle to the channel SDK's observer and the game's observer.
 */
public abstract class BaseUnityGameActivity extends UnityPlayerActivity {
    private LifecycleObserver sdkLifecycleObserver;
    private GameActivityLifecycleObserver gameActivityLifecycleObserver;

    protected abstract LifecycleObserver getSdkLifecycleObserver();

    protected abstract GameActivityLifecycleObserver getGameActivityLifecycleObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here, then every call goes to the same two observers
        sdkLifecycleObserver = getSdkLifecycleObserver();
        gameActivityLifecycleObserver = getGameActivityLifecycleObserver();
        // The SDK observer's onCreate runs before the game observer's, which starts the splash
        // chain. Every callback below keeps the same order.
        sdkLifecycleObserver.onCreate(this, savedInstanceState);
        gameActivityLifecycleObserver.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's intent, so later getIntent() calls, including those from the
        // observers, see the new intent rather than the launch one.
        setIntent(intent);
        sdkLifecycleObserver.onNewIntent(this, intent);
        gameActivityLifecycleObserver.onNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkLifecycleObserver.onResume(this);
        gameActivityLifecycleObserver.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkLifecycleObserver.onPause(this);
        gameActivityLifecycleObserver.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdkLifecycleObserver.onWindowFocusChanged(this, hasFocus);
        gameActivityLifecycleObserver.onWindowFocusChanged(this, hasFocus);
    }
}
