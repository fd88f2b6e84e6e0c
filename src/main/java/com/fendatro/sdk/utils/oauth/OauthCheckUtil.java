/*
 * Gatekeeper around OauthCheckImp. The eagerly built singleton reads FENDATRO_WXAPPID from
 * application metadata once and marks itself inited only when that value is usable. Each public
 * method checks isInited first, then forwards to the matching static OauthCheckImp method. If the
 * app id is unusable, every call does nothing and login returns false. The Tencent auto-login
 * flags are shared with OauthCheckImp through SPUtils: its callbacks set them and clearAutoLogin
 * resets them.
 */
package com.fendatro.sdk.utils.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendatro.OauthResp;
import com.fendatro.SDK;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * Every call does nothing unless usable FENDATRO_WXAPPID metadata was found when the instance was
 * built.
 */
public class OauthCheckUtil {

    private String wxAppId;
    private boolean isInited;
    private boolean isAutoLogin;

    public boolean isInited(){
        return isInited;
    }

    private OauthCheckUtil(){
        wxAppId = CommonUtils
                .getStringFromMateData(SDK.getInstance().getApplication(), "FENDATRO_WXAPPID");
        // An empty value and the exact strings "1000", "null" and "0" all count as absent, and any
        // of them leaves isInited false.
        if(TextUtils.isEmpty(wxAppId)
                ||wxAppId.equals("1000")
                ||wxAppId.equals("null")
                ||wxAppId.equals("0")){
            return;
        }
        isInited = true;
    }

    /**
     * 是否支持自动一键登录
     */
    public boolean login(Context context){
        // Returns true only when initialized and FENDATRO_ISTENCENT is true, after starting the code
        // request.
        if(!isInited){
            return false;
        }
        boolean ret = false;
        //获取支持的登陆的方式;
        if(CommonUtils.getBooleanFromMateData(context,"FENDATRO_ISTENCENT")){

            // The id is read again from the given context instead of reusing the wxAppId field,
            // but it comes from the same metadata key.
            String wxAppid = CommonUtils.getStringFromMateData(context,"FENDATRO_WXAPPID");

            // This goes through the instance method, so the isInited check runs again before
            // OauthCheckImp is reached.
            loginWithWXByRespCode(wxAppid);
            ret = true;
        }
        return ret;
    }

    /**
     * 清除自动登录参数
     */
    public void clearAutoLogin(Context context){
        if(!isInited){
            return;
        }
        // These are the same three keys OauthCheckImp writes. They are set to false rather than
        // removed.
        SPUtils.put(context, "TENCENT_AUTO_LOGIN", false);
        SPUtils.put(context,"TENCENT_AUTO_WX",false);
        SPUtils.put(context, "TENCENT_AUTO_QQ", false);
    }

    public void init(Activity context, final OauthAPICallback oauthAPICallback){
        if(!isInited){
            return;
        }
        // The stored wxAppId is used here. The callback reaches the caller only after
        // OauthCheckImp has updated the SPUtils flags.
        OauthCheckImp.init(context,wxAppId, oauthAPICallback);
    }

    public void loginWithQQ(final String qqAppId){
        if(!isInited){
            return;
        }
        OauthCheckImp.loginWithQQ(qqAppId);
    }

    public void loginWithWXByRespCode(final String wxAppId){
        if(!isInited){
            return;
        }
        OauthCheckImp.loginWithWXByRespCode(wxAppId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(!isInited){
            return;
        }
        OauthCheckImp.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Built during class initialization, so the constructor reads
     * SDK.getInstance().getApplication() the first time OauthCheckUtil is used.
     */
    private static OauthCheckUtil mInstance = new OauthCheckUtil();

    public static OauthCheckUtil getInstance(){
        return mInstance;
    }


    /**
     * Receives the converted com.fendatro.OauthResp from OauthCheckImp, once for success and once
     * for failure.
     */
    public interface OauthAPICallback {
        void onLoginNotify(OauthResp oauthResp);

        void onLoginFail(OauthResp oauthResp);
    }

}
