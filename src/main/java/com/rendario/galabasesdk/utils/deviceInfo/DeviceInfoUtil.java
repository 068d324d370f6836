/*
 * Static device queries: the Android ID, the model name, and a CPU temperature read from the
 * kernel's thermal zone files.
 */
package com.rendario.galabasesdk.utils.deviceInfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceInfoUtil {

    public static String getAndroidID(Context context) {
        // Read from the system settings through the content resolver of the given context.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Reads the cpu thermal zone (else the first zone) in degrees C; -1 when unreadable.
     */
    public static float getCPUTemperature() {
        // listFiles returns null when the directory is missing or cannot be read, which gives -1.
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) {
            return -1;
        }
        File target = null;
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            // The first thermal_zone entry in listing order is kept as a fallback, in case no
            // zone's type mentions cpu.
            if (target == null) {
                target = zone;
            }
            // readLine gives "" on any error, so a zone without a readable type file never
            // matches.
            if (readLine(new File(zone, "type")).toLowerCase().contains("cpu")) {
                target = zone;
                break;
            }
        }
        if (target == null) {
            return -1;
        }
        try {
            // A missing or non-numeric temp file makes parseFloat throw, which gives -1.
            float value = Float.parseFloat(readLine(new File(target, "temp")));
            // Most kernels report millidegrees
            return value > 1000 ? value / 1000 : value;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // Only the first line is read and trimmed; an empty file yields "".
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
