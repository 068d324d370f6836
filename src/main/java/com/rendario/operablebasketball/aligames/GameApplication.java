/*
 * The application start point: it hands itself to BaseApplicationManager.init once the platform's
 * own onCreate has run.
 */
package com.rendario.operablebasketball.aligames;

import android.app.Application;

import com.rendario.sdkbase.BaseApplicationManager;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplicationManager.init(this);
    }
}
