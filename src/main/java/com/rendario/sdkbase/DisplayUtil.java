/*
 * Reads and requests the refresh rate of an Activity's default display through the platform
 * WindowManager and Window APIs. Rates come from the platform as floats and are cast to int, so
 * fractions are dropped. When no display is available, the rate reader returns -1 and the list
 * reader returns an empty array rather than null.
 */
package com.rendario.sdkbase;

import android.app.Activity;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtil {
    // 获取当前屏幕刷新率
    public static int getDisplayRefreshRate(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                // The cast truncates toward zero, so a rate of 59.94 becomes 59 and 120.0 becomes
                // 120.
                return (int) display.getRefreshRate();
            }
        }
        return -1;
    }

    // 设置屏幕刷新率
    public static void setPreferredRefreshRate(Activity activity, int preferredRefreshRate) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // This only records a preference in the window attributes; it reaches the window when
        // setAttributes hands the attributes back.
        attributes.preferredRefreshRate = preferredRefreshRate;
        window.setAttributes(attributes);
    }

    // 获取支持的刷新率列表
    public static int[] getSupportedRefreshRates(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        int[] supportedRefreshRates = null;
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                float[] sfSupportedRefreshRates = display.getSupportedRefreshRates();
                if (sfSupportedRefreshRates != null) {
                    supportedRefreshRates = new int[sfSupportedRefreshRates.length];
                    for (int i = 0; i < sfSupportedRefreshRates.length; i++) {
                        supportedRefreshRates[i] = (int) sfSupportedRefreshRates[i];
                    }
                }
            }
        }
        // Callers always get an array, empty when no window manager, display or rate list was
        // available, so they can loop without a null check.
        if (supportedRefreshRates == null) {
            supportedRefreshRates = new int[0];
        }
        return supportedRefreshRates;
    }
}
