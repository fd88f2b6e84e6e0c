/*
 * Singleton gate for phone one-key login. The constructor reads the app id and key from
 * application metadata. init, autoLogin and login forward to PhoneCheckImp only when both values
 * were found; otherwise they return without doing anything.
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.utils.CommonUtils;

/**
 * Every call does nothing unless both FENDATRO_ONEKEY_APPID and FENDATRO_ONEKEY_KEY metadata are
 * present.
 */
public class PhoneCheckUtil {

    private String appid;
    private String key;
    private boolean isInited;
    private boolean isAutoLogin;

    public PhoneCheckUtil(){
        Application context = SDK.getInstance().application;
        appid = CommonUtils.getStringFromMateData(context, "FENDATRO_ONEKEY_APPID");
        key = CommonUtils.getStringFromMateData(context, "FENDATRO_ONEKEY_KEY");
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(appid)){
            return;
        }
        // Drops the first character of the metadata value before use; for example, a stored
        // "a12345" is passed on as "12345".
        appid = appid.substring(1,appid.length());
        isInited = true;
    }



    public void init(Activity context, final VerifyAPICallback verifyAPICallback){
        if(!isInited){
            return;
        }
        // The trimmed appid and the key go to PhoneCheckImp together with the caller's callback.
        PhoneCheckImp.init(context,appid,key, verifyAPICallback);
    }

    public void autoLogin(){
        if(!isInited){
            return;
        }
        PhoneCheckImp.autoLogin();
    }

    public void login(){
        if(!isInited){
            return;
        }
        PhoneCheckImp.login();
    }

    /**
     * Created when the class loads, so the metadata is read from SDK.getInstance().application at
     * that moment.
     */
    private static PhoneCheckUtil instance = new PhoneCheckUtil();

    public static PhoneCheckUtil getInstance(){
        return instance;
    }

    public interface VerifyAPICallback {
        void onSuccess(PhoneVerifyResp phoneVerifyResp);

        void onFail(PhoneVerifyResp phoneVerifyResp);
    }

}
