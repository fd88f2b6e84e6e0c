/*
 * Holds the WeChat app id and key and the QQ app id for third-party sign-in. All three start null
 * and are set separately.
 */
package com.u2020.usdk.oauth.pojo;

/**
 * Function:授权配置
 */

public class OauthConfig {
    /**
     * The setter is setWxAppId and the getter is getWXAppId; the two names differ in case.
     */
    private String wxAppId;
    private String wxAppKey;
    private String qqAppId;

    public OauthConfig() {
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWXAppId() {
        return wxAppId;
    }

    public void setWXAppKey(String wxAppKey) {
        this.wxAppKey = wxAppKey;
    }

    public String getWXAppKey() {
        return wxAppKey;
    }

    public void setQQAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQQAppId() {
        return qqAppId;
    }
}
