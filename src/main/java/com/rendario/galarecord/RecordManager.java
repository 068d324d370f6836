/*
 * Holds a lazily created single instance that handles permission results. Any request code other
 * than 10004 returns at once. For 10004, whether every permission was granted is written to the
 * log under the GalaRecord tag.
 */
package com.rendario.galarecord;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * Screen recording: logs the result of the record permission request (10004).
 */
public class RecordManager {
    public static final int REQUEST_CODE_RECORD = 10004;
    private static RecordManager instance;

    public static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_RECORD) {
            return;
        }
        // Granted only when every requested permission was granted
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        GalaLogManager.i("GalaRecord", "record permissions granted: " + granted);
    }
}
