// Stand-in for the QQ open SDK: login() starts nothing; the QQ app's "answer" is whatever the caller
// later passes to onActivityResultData in the Intent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer extras read by onActivityResultData: "key_response" (JSON string with ret, openid,
 * access_token) goes to onComplete as a JSONObject; "key_error_code" (int), "key_error_msg" and
 * "key_error_detail" go to onError; resultCode RESULT_CANCELED or no Intent goes to onCancel.
 * A complete answer with ret 0 makes the session of the app id that started the login valid.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_API = 10102;
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private static final Map<String, Tencent> instances = new HashMap<>();
    private static Tencent pendingLogin;
    private static IUiListener pendingListener;

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        synchronized (Tencent.class) {
            pendingLogin = this;
            pendingListener = listener;
        }
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_API) {
            return false;
        }
        Tencent tencent;
        synchronized (Tencent.class) {
            tencent = pendingLogin;
            if (listener == null) {
                listener = pendingListener;
            }
            pendingLogin = null;
            pendingListener = null;
        }
        if (listener == null) {
            return false;
        }
        if (data != null && data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1),
                    data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(-1, "no response", null));
            return true;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, "bad response", response));
            return true;
        }
        if (tencent != null && json.optInt("ret", -1) == 0) {
            tencent.openId = json.optString("openid", null);
            tencent.accessToken = json.optString("access_token", null);
        }
        listener.onComplete(json);
        return true;
    }
}
