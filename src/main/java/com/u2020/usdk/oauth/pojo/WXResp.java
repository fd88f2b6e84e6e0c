/*
 * Copies the openid, the access and refresh tokens, and the error message out of a JSON answer
 * into fields that are read-only after construction.
 */
package com.u2020.usdk.oauth.pojo;

import org.json.JSONObject;

/**
 * Function:微信 access_token 接口的返回；出错时带 errmsg，成功时 getErrMsg() 为 null
 */

public class WXResp {
    private String openId;
    private String accessToken;
    private String refreshToken;
    private String errMsg;

    public WXResp(JSONObject json) {
        // The null fallback gives a missing key the value null rather than "", so {"errmsg":"x"}
        // gives null tokens and errMsg "x".
        openId = json.optString("openid", null);
        accessToken = json.optString("access_token", null);
        refreshToken = json.optString("refresh_token", null);
        errMsg = json.optString("errmsg", null);
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
