/*
 * Lets the activity's window draw into the display cutout on short edges, when asked and when the
 * device runs API 28 or later.
 */
package com.rendario.galabasesdk.utils.deviceInfo;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class AbScreenUtil {
    // 刘海屏适配: lay the window out into the display cutout on API 28+
    public static void adaptNotchScreen(Activity activity, boolean adapt) {
        // With adapt false or an older system, the window attributes are left as they were.
        if (adapt && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
    }
}
