package com.rendario.galabasesdk.utils.deviceInfo;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * Stand-in for the FairGuard emulator check (a native library, not rebuilt here): it always
 * reports a real device.
 */
public class FairGuard {
    public static boolean init() {
        GalaLogManager.LogI("FairGuard stand-in: init");
        return true;
    }

    // 0: not an emulator
    public static int getSEResult() {
        return 0;
    }
}
