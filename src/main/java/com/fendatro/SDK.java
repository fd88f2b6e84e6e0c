/*
 * Central singleton of the SDK. init records the game's Activity, its Application and the result
 * listener, seeds the shared BaseInfo statics from manifest meta-data, and sets up the reporter,
 * the user and pay plugins and the OAuth and phone login helpers. It then sends an "init" request,
 * whose answer reaches the game through onResult. Other parts read the Application, Activity, user
 * and role back through the getters, and every outcome goes to the game as one of the CODE_
 * constants.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;

import com.fendatro.advert.common.util.log.Log;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;

/**
 * The SDK's entry: keeps the Application and the game's Activity, the logged-in user and role,
 * and hands every result to the one listener the game gives.
 */
public class SDK {
    /**
     * init sends only CODE_INIT_SUCCESS and CODE_INIT_FAIL itself; the gaps between the numbers
     * mean listeners must compare against these constants.
     */
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_LOGIN_SUCCESS = 5;
    public static final int CODE_LOGIN_FAIL = 6;
    public static final int CODE_LOGOUT_SUCCESS = 8;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;

    private static SDK instance;

    /**
     * Only init sets it in this class; it is null before then, which PluginFactory and
     * LogReportUtils treat as not ready.
     */
    public Application application;
    private Activity activity;
    private SDKListener listener;
    private SDKParams sdkParams;
    private SDKUser user;
    private ActivityRoleData activityRoleData;

    /**
     * Created lazily without locking.
     */
    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    /**
     * Must run before the login parts are touched: OauthCheckUtil and PhoneCheckUtil read the
     * Application while their classes load.
     */
    public void init(Activity activity, SDKListener listener) {
        this.activity = activity;
        // The Application is taken first because getSDKParams and every helper below read it.
        this.application = activity.getApplication();
        this.listener = listener;
        Log.init(application);
        BaseInfo.gContext = application;
        // getSDKParams caches its SDKParams on first use, so a call made before init would keep a
        // null Application for good.
        BaseInfo.gAppId = getSDKParams().getString("FENDATRO_APPID");
        BaseInfo.gChannelId = getSDKParams().getString("FENDATRO_CHANNELID");
        TaskMaker.getInstance().init(application);
        // The plugins are built after the Application is set, because PluginFactory returns null
        // without it.
        UserPlugin.getInstance().init();
        PayPlugin.getInstance().init();
        OauthCheckUtil.getInstance().init(activity, LoginControl.getInstance().getOauthCallback());
        PhoneCheckUtil.getInstance().init(activity, LoginControl.getInstance().getVerifyCallback());
        // The request goes out last and answers later, so the game learns the outcome of init only
        // through the listener.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("init")
                .build()
                .execute(new CallBackAdapter<Initialation>(Initialation.class) {
                    @Override
                    protected void onNext(Initialation initialation) {
                        BaseInfo.initialation = initialation;
                        // With no info block, the feedback status and URL keep whatever values
                        // they held before.
                        if (initialation.getInfo() != null) {
                            BaseInfo.feedback_status = initialation.getInfo().getFeedback_status();
                            BaseInfo.feedback_url = initialation.getInfo().getFeedback_url();
                        }
                        onResult(CODE_INIT_SUCCESS, "init success");
                    }

                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String requestId) {
                        // Only the message reaches the game; ret and requestId are dropped.
                        onResult(CODE_INIT_FAIL, msg);
                    }
                });
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKUser getUser() {
        return user;
    }

    public void setUser(SDKUser user) {
        this.user = user;
    }

    public ActivityRoleData getActivityRoleData() {
        return activityRoleData;
    }

    public void setActivityRoleData(ActivityRoleData activityRoleData) {
        this.activityRoleData = activityRoleData;
    }

    public SDKParams getSDKParams() {
        // Built once and reused for every later read.
        if (sdkParams == null) {
            sdkParams = new SDKParams(application);
        }
        return sdkParams;
    }

    public void onResult(int code, String msg) {
        Log.i("SDK", "onResult " + code + " " + msg);
        // Without a listener, results are only logged.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public interface SDKListener {
        void onResult(int code, String msg);
    }

    /**
     * The SDK's settings: the application's manifest meta-data, each value as a string.
     */
    public static class SDKParams {
        private Application application;

        SDKParams(Application application) {
            this.application = application;
        }

        public String getString(String key) {
            return CommonUtils.getStringFromMateData(application, key);
        }
    }
}
