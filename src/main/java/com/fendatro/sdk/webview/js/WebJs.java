/*
 * Exposes methods to page script in a WebView so an H5 page can drive the SDK: log out, pay,
 * report user data, exit, close the window, ask for phone or real-name verification, read device
 * info, open a link, show an advert and subscribe to lifecycle events. Calls that touch the
 * activity or API.getInstance() are posted with runOnUiThread, because WebView invokes interface
 * methods off the main thread. Results go back through one of two listener interfaces chosen by
 * the constructor; the other stays null, so each use of a listener is null-checked. String
 * arguments that name JavaScript callbacks are passed through untouched for the listener to
 * invoke.
 */
package com.fendatro.sdk.webview.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.BindingPhoneDialog;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.utils.SystemUtil;

public class WebJs {

    /**
     * Context for every SDK call and the target of runOnUiThread; exitGame also finishes it.
     */
    private Activity mActivity;
    /**
     * Set only by the IWebjsCallback constructor and used only by closeWebWindow.
     */
    private IWebjsCallback iWebjsCallback;
    /**
     * Set only by the IH5GamejsCallback constructor; when the other constructor was used it stays
     * null and the results of verification, device info, links, adverts and lifecycle requests are
     * dropped.
     */
    private IH5GamejsCallback mH5GamejsCallback;

    public WebJs(Activity context, IH5GamejsCallback h5GamejsCallback) {
        mActivity = context;
        this.mH5GamejsCallback = h5GamejsCallback;
    }

    public WebJs(Activity context, IWebjsCallback iWebjsCallback) {
        mActivity = context;
        this.iWebjsCallback = iWebjsCallback;
    }

    @JavascriptInterface
    public void switchUser() {
        Log.i("game logout");
        // The logout touches the activity, so it is moved from the WebView's calling thread to the
        // UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().logout(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void pay(final String jsonStr) {
        Log.i("class method pay , " + jsonStr);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page's JSON string is parsed into PayParams on the UI thread and handed to
                // the SDK pay flow together with the activity.
                PayParams params = JsonUtils.fromJson(jsonStr, PayParams.class);
                API.getInstance().pay(mActivity, params);
            }
        });
    }

    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {
        Log.i("userinfo = " + userinfo);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserExtraData userExtraData = JsonUtils.fromJson(userinfo, UserExtraData.class);
                // A null parse result ends the call after logging, so a payload that parses to
                // null makes no API call.
                if (userExtraData == null) {
                    Log.i("userExtraData is null");
                    return;
                }
                API.getInstance().reportUserInfo(mActivity, userExtraData);
            }
        });
    }

    @JavascriptInterface
    public void exitGame() {
        Log.i("exitGame");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish() closes the activity, then System.exit(0) ends the whole process, so
                // nothing queued after this runs.
                mActivity.finish();
                System.exit(0);
            }
        });
    }

    @JavascriptInterface
    public void closeWebWindow() {
        Log.i("closeWebWindow");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With the H5 listener constructor this field is null and closing does nothing.
                if (iWebjsCallback != null) {
                    iWebjsCallback.onClose();
                }
            }
        });
    }

    /**
     *什么类型的强制验证
     * */
    @JavascriptInterface
    public void forceVerify(final String type , final String callback) {
        Log.i("type is "+type + "  callback is "+callback);
//        type 验证类型的描述：比如realname（实名），phone（手机号）， 注意这里的type是固定字符串
//        callback sdk验证后的回调函数字符串
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty type does nothing; only the exact strings phone and realname
                // start a flow, and any other value gets no answer to the page.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("phone")) {
                        // Both outcomes echo the original type and callback name with a success
                        // flag, so the listener can route the result to the page function named by
                        // callback.
                        API.getInstance().bindPhone(mActivity, new BindingPhoneDialog.BindPhoneListener() {
                            @Override
                            public void onSuccess() {
                                if (mH5GamejsCallback != null){
                                    mH5GamejsCallback.onPhoneVerify(type,callback , true);
                                }
                            }

                            @Override
                            public void onFail() {
                                if (mH5GamejsCallback != null){
                                    mH5GamejsCallback.onPhoneVerify(type,callback , false);
                                }
                            }
                        });
                    }else if (type.equals("realname")){
                        // Success passes the InfoBean and failure passes null, so the listener
                        // tells the two outcomes apart by null.
                        API.getInstance().authentication(mActivity, new AuthenticationDialog.AuthenticationListener() {
                            @Override
                            public void onSuccess(FcmData.InfoBean infoBean) {
                                if (mH5GamejsCallback != null){
                                    mH5GamejsCallback.onAuthenticationVerify(type,callback,infoBean);
                                }
                            }

                            @Override
                            public void onFail() {
                                if (mH5GamejsCallback != null){
                                    mH5GamejsCallback.onAuthenticationVerify(type,callback,null);
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * 把设备的系统版本，设备品牌，设备型号，回调给H5
     * */
    @JavascriptInterface
    public void getDeviceInfo(final String callback) {
        Log.i("callback is "+callback);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without the H5 listener nothing is read and no answer is sent.
                if (mH5GamejsCallback != null){
                    // Empty strings are the defaults; if a SystemUtil call throws, values read
                    // before it are kept, the rest stay empty, and the page still gets an answer.
                    String systemVeriosn = "";
                    String  deviceBrand = "";
                    String  model = "";
                    try {
                        systemVeriosn = SystemUtil.getSystemVersion();
                        deviceBrand = SystemUtil.getDeviceBrand();
                        model = SystemUtil.getSystemModel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    mH5GamejsCallback.onGetDeviceInfo(systemVeriosn,deviceBrand,model,callback);
                }
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String openurl){
        Log.i("openUrl1 uri : "+openurl);
        // Unlike the methods above, this and the two below call the listener directly on the
        // WebView's calling thread instead of going through runOnUiThread.
        if (mH5GamejsCallback != null) {
            mH5GamejsCallback.openUrl(openurl);
        }
    }

    @JavascriptInterface
    public void clickAdvert(final String jsMethodCallbackSuccess,  final String jsMethodCallbackError,  final String jsMethodCallbackReward){
        Log.i("clickAdvert , jsMethodCallbackSuccess = " + jsMethodCallbackSuccess +" jsMethodCallbackError = " + jsMethodCallbackError + " jsMethodCallbackReward = " + jsMethodCallbackReward);
        if (mH5GamejsCallback != null) {
            // The three names are the page's success, error and reward functions, forwarded
            // unchanged.
            mH5GamejsCallback.showAdvert(jsMethodCallbackSuccess, jsMethodCallbackError, jsMethodCallbackReward);
        }
    }

    @JavascriptInterface
    public void listenLifeCycle(final String listenLifeCycleCbOnCreate, final String listenLifeCycleCbOnStart,
                                final String listenLifeCycleCbOnResume, final String listenLifeCycleCbOnPause,
                                final String listenLifeCycleCbOnStop, final String listenLifeCycleCbOnDestroy) {
        Log.i("listenLifeCycle , onCreate = " + listenLifeCycleCbOnCreate + " onStart = " + listenLifeCycleCbOnStart + " onResume = " + listenLifeCycleCbOnResume +
                " onPause = " + listenLifeCycleCbOnPause + " onStop = " + listenLifeCycleCbOnStop + " onDestroy = " + listenLifeCycleCbOnDestroy);
        if (mH5GamejsCallback != null) {
            // Six function names, one per activity lifecycle stage, forwarded in the order
            // onCreate to onDestroy.
            mH5GamejsCallback.listenLifeCycle(listenLifeCycleCbOnCreate, listenLifeCycleCbOnStart, listenLifeCycleCbOnResume, listenLifeCycleCbOnPause, listenLifeCycleCbOnStop, listenLifeCycleCbOnDestroy);
        }
    }

    /**
     * Listener for the plain web-window case, where only closing is signalled.
     */
    public interface IWebjsCallback {
        void onClose();
    }

    /**
     * Listener for the H5 game case; the verification and device-info methods carry the page's
     * callback name back so the implementer can call into JavaScript.
     */
    public interface IH5GamejsCallback {
        void onPhoneVerify(String type , String callback ,boolean isSuccess);
        void onAuthenticationVerify(String type ,String callback , FcmData.InfoBean infoBean);
        void onGetDeviceInfo(String systemVeriosn,String  deviceBrand,String  model,String callback);
        void openUrl(String url);
        void showAdvert(String jsMethodCallbackSuccess,  String jsMethodCallbackError,  String jsMethodCallbackReward);
        void listenLifeCycle(String onCreate, String onStart, String onResume, String onPause, String onStop, String onDestroy);
    }
}
