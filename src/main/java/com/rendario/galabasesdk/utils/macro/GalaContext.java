package com.rendario.galabasesdk.utils.macro;

import android.content.Context;

/**
 * Holds the application context for SDK code that has no context of its own.
 */
public class GalaContext {
    public static Context applicationContext;
}
