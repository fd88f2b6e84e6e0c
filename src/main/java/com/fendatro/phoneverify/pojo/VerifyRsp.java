/*
 * Carries one SDK result back to PhoneAPICallback: the raw result JSON, the token (null on the
 * failure path) and whether the caller should show a toast.
 */
package com.fendatro.phoneverify.pojo;

import org.json.JSONObject;

public class VerifyRsp {
    JSONObject jsonObject;
    String token;
    /**
     * Defaults to true, so success responses built by PhoneApiImpl also report true unless a
     * caller changes it.
     */
    boolean isShowToast = true;

    public VerifyRsp(JSONObject jsonObject, String token) {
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
