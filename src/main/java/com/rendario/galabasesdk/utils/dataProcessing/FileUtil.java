package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.Context;

import java.io.File;

/**
 * SDK config lookup and cache cleaning.
 */
public class FileUtil {
    private static final long CACHE_EXPIRE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static String readSDKPropertyInfo(Context context, String key) {
        return PropertiesHelper.getSdkConfig(context).getString(key);
    }

    // 清理复制文件所用的缓存文件夹
    public static void cleanTempDirForCopyingFiles(Context context) {
        delete(new File(context.getCacheDir(), "gala_copy_temp"), Long.MAX_VALUE);
    }

    // 清理7天前的缓存文件
    public static void cleanExpiredGalaBaseSDKCache(Context context) {
        File[] files = new File(context.getCacheDir(), "galabasesdk").listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file, System.currentTimeMillis() - CACHE_EXPIRE_MILLIS);
            }
        }
    }

    // Deletes files last modified before the given time, and directories left empty.
    private static void delete(File file, long before) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, before);
            }
        }
        // A directory that still holds files is not deleted
        if (file.isDirectory() || file.lastModified() < before) {
            file.delete();
        }
    }
}
