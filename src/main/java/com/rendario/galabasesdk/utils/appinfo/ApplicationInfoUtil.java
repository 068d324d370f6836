/*
 * Reads the app's manifest meta-data through the stored application context to tell whether the
 * build is marked for China.
 */
package com.rendario.galabasesdk.utils.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

public class ApplicationInfoUtil {
    /**
     * True when the meta-data gala_location is "china", meaning a channel inside China.
     */
    public static boolean isChina() {
        // Requires GalaContext.applicationContext to be set; if it is null, the
        // NullPointerException is caught below and the result is false.
        Context context = GalaContext.applicationContext;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The match is case-sensitive, so "China" gives false, and so does a missing
            // gala_location key.
            return ai.metaData != null && "china".equals(ai.metaData.getString("gala_location"));
        } catch (Exception e) {
            GalaLogManager.e(e);
            return false;
        }
    }
}
