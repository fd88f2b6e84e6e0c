/*
 * Immutable holder of one third-party sign-in result: the constructor sets all five values and
 * only getters follow, so a consumer reads exactly what the sign-in flow filled in. loginType
 * tells the consumer which sign-in produced the result; its values are defined by the code that
 * builds it.
 */
package com.fendatro;

/**
 * WeChat/QQ sign-in result handed to OauthCheckUtil.OauthAPICallback.
 */
public class OauthResp {
    private String openId;
    private String wxRespCode;
    private String accessToken;
    private String refreshToken;
    private int loginType;

    public OauthResp(String openId, String wxRespCode, String accessToken, String refreshToken, int loginType) {
        this.openId = openId;
        this.wxRespCode = wxRespCode;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getWxRespCode() {
        return wxRespCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getLoginType() {
        return loginType;
    }
}
