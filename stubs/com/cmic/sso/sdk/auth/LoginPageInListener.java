// Stand-in for the carrier one-key sign-in SDK: told when the auth page comes up ("200087").
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface LoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject jsonObject);
}
