package com.fendatro.sdk.utils;

import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Entry of the HTTP layer. Cookies are kept for the process, so the account server's session
 * follows the player from one request to the next.
 */
public class HttpUtils {
    private static HttpUtils instance;

    private HttpUtils() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * A POST to the account server named by the FENDATRO_BASE_URL setting; addDo names the action.
     */
    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder().url(CommonUtils.getStringFromMateData(BaseInfo.gContext, "FENDATRO_BASE_URL"));
    }

    /**
     * A POST to the URL given with url().
     */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
