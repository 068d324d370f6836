/*
 * Game activity that hands GameActivity one SdkLifecycleObserver per activity instance, built with
 * the release build's DEBUG flag of false.
 */
package com.rendario.operablebasketball.aligames;

import com.rendario.galabasesdk.channel.SdkLifecycleObserver;
import com.rendario.galabasesdk.lifecycle.LifecycleObserver;
import com.rendario.sdkbase.GameActivity;

public class GameEntry extends GameActivity {

    private final SdkLifecycleObserver sdkLifecycleObserver = new SdkLifecycleObserver(BuildConfig.DEBUG);

    @Override
    protected LifecycleObserver getSdkLifecycleObserver() {
        return sdkLifecycleObserver;
    }
}
