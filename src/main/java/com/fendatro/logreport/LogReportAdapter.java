/*
 * Gives every abstract hook of the report protocol an empty body, so a subclass overrides only the
 * events it reports; void hooks do nothing and the two ID getters return null. The class stays
 * abstract, so it must be subclassed before use. It also adds onPayEmulatedReport, which the
 * inherited protocol does not declare and the base class never calls.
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

public abstract class LogReportAdapter extends LogReportBuild {


    /**
     * Empty, so nothing is prepared for later report calls unless a subclass overrides this.
     */
    @Override
    public void initLogReport(Context context) {

    }

    @Override
    protected void onRestartReport(Activity activity) {

    }

    @Override
    public void onResumeReport(Activity activity) {

    }

    @Override
    public void onPauseReport(Activity activity) {

    }

    @Override
    protected void onStopReport(Activity activity) {

    }

    @Override
    protected void onDestroyReport(Activity activity) {

    }

    @Override
    protected void onNewIntentReport(Intent intent) {

    }

    @Override
    public void onRetainReport(Context context) {

    }

    @Override
    public void onCreateReport(Context context) {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

    /**
     * Both this and onReportRightNow drop the action and its extension values unless overridden.
     */
    @Override
    public void onReportInterval(String action, Object... extension) {

    }

    @Override
    public void onReportRightNow(String action, Object... extension) {

    }

    @Override
    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onLine() {

    }

    @Override
    public void setDataCallback(IReportObserver observer) {

    }

    @Override
    public void setDataObeject(Object obeject) {

    }

    /**
     * Callers must handle null here, since both ID getters return null unless a subclass overrides
     * them.
     */
    @Override
    public String getAd_ID() {
        return null;
    }

    @Override
    public String getMedia_app_id() {
        return null;
    }

    @Override
    public void setData(Map<String, Object> mapData) {

    }

    @Override
    public void onExitResult() {

    }

    @Override
    public void onEventReport(Object object) {

    }

    @Override
    public void onRegisterReport(Activity activity, String... args) {

    }

    @Override
    public void onRegisterErrorReport(int ret, String errormsg, String... args) {

    }

    @Override
    public void onLoginReport(LoginReturn loginReturn, String... args) {

    }

    @Override
    public void onPayReport(PayParams twPayParams, String payChannel, boolean is_success) {

    }

    public void onPayEmulatedReport(PayParams payParams, String payChannel, boolean is_success) {

    }

    @Override
    public void onLogoutReport() {

    }

    @Override
    public void onGetOrderReport(PayParams mPayParams) {

    }

    @Override
    public void retSetUrl() {

    }

    @Override
    public void submitExtendData(Activity activity, UserExtraData userExtraData) {

    }

}
