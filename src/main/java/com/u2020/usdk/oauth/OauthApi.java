/*
 * Abstract entry point for WeChat and QQ login. initialize builds an OauthApiImpl and stores it in
 * a static field, replacing any earlier one, and getInstance returns that object. Callers start a
 * login with a loginWith method. They then forward the WeChat response bundle to onWXResp or the
 * QQ activity result to onActivityResult, so the outcome reaches the callback given to initialize.
 */
package com.u2020.usdk.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Function:授权
 */

public abstract class OauthApi {

    /**
     * Null until initialize runs. Every initialize call overwrites it.
     */
    private static OauthApi oauthApi = null;

    public static void initialize(Activity context, String wxAppId, OauthAPICallback oauthAPICallback) {
        oauthApi = new OauthApiImpl(context, wxAppId, oauthAPICallback);
    }

    /**
     * Returns null if initialize has not been called yet.
     */
    public static OauthApi getInstance() {
        return oauthApi;
    }

    protected OauthApi() {
    }

    /**
     * 设置登录方式
     *
     * @param loginType 登录方式
     */
    public abstract void setLoginType(@OauthApi.RenderOauth int loginType);

    /**
     * 使用微信登录
     *
     * @param wxAppId  微信appId
     * @param wxAppKey 微信appKey
     */
    public abstract void loginWithWX(String wxAppId, String wxAppKey);


    /**
     * 使用微信登录
     *
     * @param wxAppId  微信appId
     * @param wxAppKey 微信appKey 可以不传入
     */
    public abstract void loginWithWXByRespCode(String wxAppId, String wxAppKey);

    /**
     * 使用QQ登录
     *
     * @param qqAppId QQappId
     */
    public abstract void loginWithQQ(String qqAppId);

    /**
     * 处理微信登录时的回调
     *
     * @param bundle 微信回调的bundle
     */
    public abstract void onWXResp(Bundle bundle);

    /**
     * 处理QQ登录回调
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 获取登录的类型
     */
    @OauthApi.RenderOauth
    public abstract int getLoginType();

    /**
     * 获取QQappId
     */
    public abstract String getQQAppId();

    /**
     * 获取WXappId
     */
    public abstract String getWXAppId();

    /**
     * 获取WXappKey
     */
    public abstract String getWXAppKey();

    /**
     * 结果回调
     */
    public abstract OauthAPICallback oauthCallback();


    /**
     * CLASS retention keeps the annotation in class files, but it cannot be read by reflection at
     * runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderOauth {
        int WX = 0x100;
        int WX2 = 0x101;
        int QQ = 0x102;
    }
}
