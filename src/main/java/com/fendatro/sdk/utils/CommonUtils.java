/*
 * Looks up keys in the application's manifest meta-data, turning lookup failures and missing keys
 * into null or the caller's default.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class CommonUtils {

    /**
     * Returns null when the manifest declares no meta-data or when the package lookup throws, so
     * callers check for null only.
     */
    private static Bundle getMateData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when absent. A number or boolean comes back as its text.
     */
    public static String getStringFromMateData(Context context, String key) {
        Bundle metaData = getMateData(context);
        if (metaData == null || metaData.get(key) == null) {
            return null;
        }
        return String.valueOf(metaData.get(key));
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        return getBooleanFromMateData(context, key, false);
    }

    public static boolean getBooleanFromMateData(Context context, String key, boolean defaultValue) {
        Bundle metaData = getMateData(context);
        if (metaData == null || metaData.get(key) == null) {
            return defaultValue;
        }
        // Boolean.parseBoolean is true only for "true", ignoring case. A present value such as "1"
        // or "yes" therefore reads as false, not as defaultValue.
        return Boolean.parseBoolean(String.valueOf(metaData.get(key)));
    }
}
