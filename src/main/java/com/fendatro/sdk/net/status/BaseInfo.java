package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;

/**
 * Global state of the SDK, filled by SDK.init and by the login and code requests.
 */
public class BaseInfo {
    public static Context gContext;
    public static String gAppId = "";
    public static String gChannelId = "";
    public static Initialation initialation;
    public static LoginReturn loginReturn;
    /**
     * Session id of the last code request, sent back as "phpsessid".
     */
    public static String tempPhpsessid = "";
    public static int feedback_status;
    public static String feedback_url = "";
}
