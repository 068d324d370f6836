/*
 * Callbacks an implementer receives for the game activity's create, new-intent, resume, pause and
 * window-focus events; each call is passed the activity it concerns.
 */
package com.rendario.galabasesdk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the game activity's lifecycle calls.
 */
public interface LifecycleObserver {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onNewIntent(Activity activity, Intent intent);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
