package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.sdk.net.status.BaseInfo;

/**
 * Finds resources by type and name in the application's package. The two-argument form uses the
 * context kept by SDK.init.
 */
public class RUtils {

    public static int addRInfo(String type, String name) {
        return addRInfo(BaseInfo.gContext, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The text of the string resource named key, or "" when there is none.
     */
    public static String getStringKeyForValue(Context context, String key) {
        int id = addRInfo(context, "string", key);
        return id == 0 ? "" : context.getString(id);
    }
}
