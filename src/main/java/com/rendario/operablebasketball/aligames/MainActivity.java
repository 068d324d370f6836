package com.rendario.operablebasketball.aligames;

import com.rendario.galabasesdk.base.GalaBaseInitActivity;

/**
 * The launcher. This app shows its splash in the game activity, so the splash hooks stay empty.
 */
public class MainActivity extends GalaBaseInitActivity {
    @Override
    public void initGame() {
        baseStartActivity(GameEntry.class);
    }

    @Override
    public void initSplashData() {
    }

    @Override
    public void doWhenActivityNormal() {
    }

    @Override
    public void doWhenActivityDuplicate() {
    }
}
