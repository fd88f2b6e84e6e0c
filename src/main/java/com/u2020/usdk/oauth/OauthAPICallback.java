/*
 * Receives the outcome of a WeChat or QQ login as an OauthResp.
 */
package com.u2020.usdk.oauth;

import com.u2020.usdk.oauth.pojo.OauthResp;

/**
 * Function:授权（回调）
 */

public interface OauthAPICallback {

    void OnLoginNotify(OauthResp response);

    void OnLoginFail(OauthResp response);

}
