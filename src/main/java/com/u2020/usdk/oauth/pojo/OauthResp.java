/*
 * Carries one third-party sign-in result. Values are fixed at construction with no setters, and
 * loginType tells which provider produced it.
 */
package com.u2020.usdk.oauth.pojo;

/**
 * Function:授权结果
 */

public class OauthResp {
    private String openId;
    private String wxRespCode;
    private String accessToken;
    private String refreshToken;
    private int loginType;

    /**
     * The full form carries WeChat's code and refresh token as well as the openid and access
     * token.
     */
    public OauthResp(String openId, String wxRespCode, String accessToken, String refreshToken, int loginType) {
        this.openId = openId;
        this.wxRespCode = wxRespCode;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.loginType = loginType;
    }

    /**
     * QQ: no WeChat code and no refresh token.
     */
    public OauthResp(String openId, String accessToken, int loginType) {
        // Leaves wxRespCode and refreshToken null, so readers must check for null before using
        // them on a QQ result.
        this(openId, null, accessToken, null, loginType);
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
