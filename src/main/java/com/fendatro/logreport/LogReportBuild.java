/*
 * Declares the reporting protocol as abstract callbacks for activity lifecycle events, permission
 * and activity results, register, login and logout, payment and order events, and generic event
 * reports, plus setters for data, an object and an observer. It holds no state and no logic; every
 * behaviour comes from subclasses. The restart, stop, destroy and new-intent hooks are protected
 * while the rest are public, so only code in this package or a subclass can invoke those four.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.model.LoginReturn;

import java.util.Map;

/**
 * 日志收集协议
 */
public abstract class LogReportBuild {

    protected abstract void onRestartReport(Activity activity);

    public abstract void onResumeReport(Activity activity);

    public abstract void onPauseReport(Activity activity);

    protected abstract void onStopReport(Activity activity);

    protected abstract void onDestroyReport(Activity activity);

    protected abstract void onNewIntentReport(Intent intent);

    public abstract void initLogReport(Context context);

    public abstract void onRetainReport(Context context);

    public abstract void onCreateReport(Context context);

    public abstract void onConfigurationChangedReport(Configuration newConfig);

    /**
     * This and onReportRightNow share one signature, an action name plus a varargs extension list
     * that may be empty, and differ here only by name.
     */
    public abstract void onReportInterval(String action, Object... extension);

    public abstract void onReportRightNow(String action, Object... extension);

    public abstract void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onSaveInstanceStateReport(Bundle outState);

    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    public abstract void onLine();

    public abstract void setDataCallback(IReportObserver observer);

    public abstract void setDataObeject(Object object);

    public abstract String getAd_ID();

    public abstract String getMedia_app_id();

    public abstract void setData(Map<String, Object> mapData);

    public abstract void onExitResult();

    public abstract void retSetUrl();

    public abstract void onEventReport(Object object);

    public abstract void onRegisterReport(Activity mActivity, String... data);

    public abstract void onRegisterErrorReport(int ret, String errormsg, String... data);

    public abstract void onLoginReport(LoginReturn user, String... data);

    /**
     * The boolean carries the outcome, so one method covers both successful and failed payments.
     */
    public abstract void onPayReport(PayParams twPayParams, String payChannel,boolean is_success);


    public abstract void onLogoutReport();

    public abstract void onGetOrderReport(PayParams payParams);

    public abstract void submitExtendData(Activity activity, UserExtraData userExtraData);

}
