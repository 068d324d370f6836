package com.rendario.galabasesdk.lifecycle;

/**
 * The game side's observer, beside the channel SDK's one.
 */
public interface GameActivityLifecycleObserver extends LifecycleObserver {
}
