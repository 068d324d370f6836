package com.rendario.galabasesdk.base.functions;

import android.content.Context;

/**
 * Returns the last galalinkdata the app was opened with.
 */
public class GetStartWayFunction {
    private static volatile String startWayInfo = "";

    public static void setStartWayInfo(String info) {
        startWayInfo = info;
    }

    public Object call(String json, Context context) {
        return startWayInfo;
    }
}
