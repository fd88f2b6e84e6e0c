// Stand-in for the carrier one-key sign-in SDK: answers token requests from the device's own line
// number (TelephonyManager.getLine1Number()); no carrier server is reached and no auth page is drawn.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request is answered on the main thread. With a line number the answer is
 * {"resultCode":"103000","token":"onekey-&lt;number&gt;"}; without one it is resultCode "200010";
 * an empty appId or appKey gets resultCode "200001". loginAuth first tells the page-in listener
 * "200087" (the auth page "shown").
 */
public class AuthnHelper {
    private static final String TAG = "AuthnHelper";
    private static final String CODE_SUCCESS = "103000";
    private static final String CODE_NO_NUMBER = "200010";
    private static final String CODE_BAD_PARAMS = "200001";
    private static final String CODE_PAGE_IN = "200087";

    private static AuthnHelper instance;
    private static boolean debugMode;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoginPageInListener pageInListener;
    private AuthThemeConfig authThemeConfig;

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setPageInListener(LoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        authThemeConfig = config;
    }

    public AuthThemeConfig getAuthThemeConfig() {
        return authThemeConfig;
    }

    /**
     * No page is shown, so there is nothing to close.
     */
    public void quitAuthActivity() {
        log("quitAuthActivity");
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener, int requestCode) {
        answer(appId, appKey, listener, requestCode);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        final LoginPageInListener pageIn = pageInListener;
        if (pageIn != null) {
            final JSONObject json = result(CODE_PAGE_IN, "授权页已拉起");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pageIn.onLoginPageInComplete(CODE_PAGE_IN, json);
                }
            });
        }
        // The token is posted at once, with no tap on any auth page, unlike the carrier SDK, whose
        // loginAuth answers only after the user confirms on the page it shows.
        answer(appId, appKey, listener, requestCode);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        answer(appId, appKey, listener, requestCode);
    }

    private void answer(String appId, String appKey, final TokenListener listener, final int requestCode) {
        final JSONObject json;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            json = result(CODE_BAD_PARAMS, "appId或appKey为空");
        } else {
            String number = lineNumber();
            if (TextUtils.isEmpty(number)) {
                json = result(CODE_NO_NUMBER, "未获取到本机号码");
            } else {
                json = result(CODE_SUCCESS, "成功");
                put(json, "token", "onekey-" + number);
            }
        }
        log("requestCode = " + requestCode + ", answer = " + json);
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, json);
            }
        });
    }

    private String lineNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            String number = tm.getLine1Number();
            return number == null ? null : number.trim();
        } catch (SecurityException e) {
            log("no permission to read the line number: " + e.getMessage());
            return null;
        }
    }

    private static JSONObject result(String resultCode, String desc) {
        JSONObject json = new JSONObject();
        put(json, "resultCode", resultCode);
        put(json, "desc", desc);
        return json;
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
