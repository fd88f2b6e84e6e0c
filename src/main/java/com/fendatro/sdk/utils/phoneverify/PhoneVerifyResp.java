/*
 * Mutable holder passed to VerifyAPICallback. It carries the raw JSON result, the token that
 * VerifyModel sends with the one-click login request, and a toast flag that stays true until
 * setShowToast changes it.
 */
package com.fendatro.sdk.utils.phoneverify;

import org.json.JSONObject;

public class PhoneVerifyResp {
    JSONObject jsonObject;
    String token;
    boolean isShowToast = true;

    public PhoneVerifyResp(JSONObject jsonObject, String token) {
        this.jsonObject = jsonObject;
        this.token = token;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getToken() {
        return token;
    }

    public boolean isShowToast() {
        return isShowToast;
    }
}
