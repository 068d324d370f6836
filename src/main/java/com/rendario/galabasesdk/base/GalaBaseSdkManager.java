/*
 * Routes named calls from the game. Two names are answered by built-in function classes, using the
 * shared application context. Every other name goes to the custom listener, including
 * "unity_ready", which first sets the ready flag.
 */
package com.rendario.galabasesdk.base;

import com.rendario.galabasesdk.base.functions.BaseUpdateUserInfoFunction;
import com.rendario.galabasesdk.base.functions.GetStartWayFunction;
import com.rendario.galabasesdk.base.interfaces.CustomFunctionListener;
import com.rendario.galabasesdk.utils.macro.GalaContext;

/**
 * The entry the game calls. Built-in functions answer first; every other name goes to the custom
 * function listener.
 */
public class GalaBaseSdkManager {
    private static GalaBaseSdkManager instance;
    private CustomFunctionListener customFunctionListener;
    /**
     * volatile because it is set on whatever thread calls callFunction and polled on the main
     * thread by the splash node's ready check.
     */
    private volatile boolean gameReady = false;

    public static synchronized GalaBaseSdkManager getGalaBaseSdkManagerInstance() {
        if (instance == null) {
            instance = new GalaBaseSdkManager();
        }
        return instance;
    }

    public void setCustomFunctionListener(CustomFunctionListener listener) {
        customFunctionListener = listener;
    }

    public boolean isGameReady() {
        return gameReady;
    }

    public String callFunction(String functionName, String params) {
        // functionName must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (functionName) {
            case "get_start_way":
                return String.valueOf(new GetStartWayFunction().call(params, GalaContext.applicationContext));
            case "update_user_info":
                return String.valueOf(new BaseUpdateUserInfoFunction().call(params, GalaContext.applicationContext));
            case "unity_ready":
                gameReady = true;
                break;
        }
        // Read once into a local, so a concurrent setCustomFunctionListener(null) cannot clear it
        // between the check and the call. With no listener the result is "".
        CustomFunctionListener listener = customFunctionListener;
        return listener == null ? "" : listener.onEvent(functionName, params);
    }
}
