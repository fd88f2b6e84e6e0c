/*
 * Static bridge to the u2020 OauthApi. init registers a listener whose two callbacks do three
 * things in turn: convert each library OauthResp into a com.fendatro.OauthResp, write the Tencent
 * auto-login flags through SPUtils, and pass the result to the caller's OauthAPICallback. The
 * login methods and onActivityResult forward to OauthApi.getInstance() unchanged. Every method is
 * synchronized on the class, so calls from different threads run one at a time.
 */
package com.fendatro.sdk.utils.oauth;

import android.app.Activity;
import android.content.Intent;

import com.u2020.usdk.oauth.OauthApi;
import com.fendatro.sdk.utils.SPUtils;

public class OauthCheckImp {

    /**
     * Each result is copied into com.fendatro.OauthResp, and the auto-login flags in SPUtils are
     * updated before oauthAPICallback runs.
     */
    public synchronized static void init(final Activity context, String  wxAppId, final OauthCheckUtil.OauthAPICallback oauthAPICallback) {
        OauthApi.initialize(context, wxAppId, new com.u2020.usdk.oauth.OauthAPICallback() {
            @Override
            public void OnLoginNotify(com.u2020.usdk.oauth.pojo.OauthResp oauthResp) {
                // The library object is copied field by field: openId, response code, access
                // token, refresh token and login type. The caller therefore receives only
                // com.fendatro types.
                com.fendatro.OauthResp resp = new com.fendatro.OauthResp(oauthResp.getOpenId(),oauthResp.getWxRespCode(),oauthResp.getAccessToken(),oauthResp.getRefreshToken(),oauthResp.getLoginType());
                SPUtils.put(context, "TENCENT_AUTO_LOGIN", true);
                // Login type WX2 sets the TENCENT_AUTO_WX flag and QQ sets TENCENT_AUTO_QQ. Any
                // other type sets only TENCENT_AUTO_LOGIN.
                if (oauthResp.getLoginType() == OauthApi.RenderOauth.WX2){
                    SPUtils.put(context,"TENCENT_AUTO_WX",true);
                }else if (oauthResp.getLoginType() == OauthApi.RenderOauth.QQ){
                    SPUtils.put(context,"TENCENT_AUTO_QQ",true);
                }
                oauthAPICallback.onLoginNotify(resp);
            }

            @Override
            public void OnLoginFail(com.u2020.usdk.oauth.pojo.OauthResp oauthResp) {
                com.fendatro.OauthResp resp = new com.fendatro.OauthResp(oauthResp.getOpenId(),oauthResp.getWxRespCode(),oauthResp.getAccessToken(),oauthResp.getRefreshToken(),oauthResp.getLoginType());
                // A failure resets all three flags to false whatever the login type, undoing
                // anything an earlier success wrote.
                SPUtils.put(context, "TENCENT_AUTO_LOGIN", false);
                SPUtils.put(context,"TENCENT_AUTO_WX",false);
                SPUtils.put(context, "TENCENT_AUTO_QQ", false);
                oauthAPICallback.onLoginFail(resp);
            }
        });
    }

    /**
     * QQ登录api
     */
    public synchronized static void loginWithQQ(String qqAppId){
        OauthApi.getInstance().loginWithQQ(qqAppId);
    }

    /**
     * 微信登录，通过微信的APPID获取微信服务器返回的code
     */
    public synchronized static void loginWithWXByRespCode(String wxAppId){
        // Only the app id is supplied; the second argument to the library call is passed as null.
        OauthApi.getInstance().loginWithWXByRespCode(wxAppId,null);
    }
    public synchronized static void onActivityResult(int requestCode, int resultCode, Intent data){
        OauthApi.getInstance().onActivityResult(requestCode,resultCode,data);
    }

}
