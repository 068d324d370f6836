package com.rendario.galabasesdk.msasdk;

import android.content.Context;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * Stand-in for the MSA device-id service (not rebuilt here): it logs what it is asked and hands
 * out no ids.
 */
public class MSAManager {
    private static MSAManager instance;

    public interface OnIdsListener {
    }

    public static MSAManager getInstance() {
        if (instance == null) {
            instance = new MSAManager();
        }
        return instance;
    }

    public void GetDeviceIds(Context context, OnIdsListener listener) {
        GalaLogManager.LogI("MSA stand-in: GetDeviceIds");
    }
}
