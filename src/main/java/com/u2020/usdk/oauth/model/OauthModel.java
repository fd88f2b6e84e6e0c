/*
 * Contract for exchanging a WeChat authorization code for tokens, with the result reported
 * asynchronously through WXTokenCallback.
 */
package com.u2020.usdk.oauth.model;

/**
 * Function:授权
 */

public interface OauthModel {

    @Deprecated
    void getWXToken(String wxAppId, String secret, WXTokenCallback callback);

    @Deprecated
    void getWXToken(String wxAppId, String secret, String code, WXTokenCallback callback);

    interface WXTokenCallback {
        /**
         * wxRespCode echoes the code that was exchanged, next to the tokens from the reply.
         */
        void onSuccess(String openId, String wxRespCode, String accessToken, String refreshToken);

        void onFailure(String errMsg);
    }
}
