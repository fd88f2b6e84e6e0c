package com.fendatro.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.OauthResp;
import com.fendatro.SDK;
import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneVerifyResp;
import com.fendatro.sdk.utils.phoneverify.VerifyModel;
import com.u2020.usdk.oauth.OauthApi;

import java.util.List;

/**
 * Where the login parts meet: the SDK's login start, and the end of every successful login.
 */
public class LoginControl {
    /**
     * Values of LoginDialog's "type" argument.
     */
    public static final String PAGE_REGISTER = "page_register";
    public static final String PAGE_LOGIN_PHONE = "page_login_phone";
    public static final String PAGE_LOGIN_ACCOUNT = "page_login_account";

    private static LoginControl instance;

    public static LoginControl getInstance() {
        if (instance == null) {
            instance = new LoginControl();
        }
        return instance;
    }

    /**
     * The game's "log in": the saved account logs in again behind the loading overlay when
     * auto-login is on; otherwise the one-key dialog when one-key login is configured, or the
     * login dialog.
     */
    public void login(final Activity activity) {
        List<LoginInfo> saved = LoginInfoUtils.getLoginInfoFormCache();
        if ((boolean) SPUtils.get(activity, "isautologin", false) && saved.size() > 0) {
            final LoginInfo last = LoginInfoUtils.getLastLoginInfo(activity, saved);
            final SwiAccountLoadingPop pop = new SwiAccountLoadingPop(activity);
            pop.setswiAccountCallBack(new SwiAccountCallBack() {
                @Override
                public void timeOutLogin() {
                    autoLogin(activity, last);
                }

                @Override
                public void swiAccount() {
                    showLoginDialog(activity);
                }
            });
            // The overlay hangs on the game window, which has its token only once attached.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    pop.showPop();
                }
            });
        } else if (!TextUtils.isEmpty(CommonUtils.getStringFromMateData(activity, "FENDATRO_ONEKEY_APPID"))
                && !TextUtils.isEmpty(CommonUtils.getStringFromMateData(activity, "FENDATRO_ONEKEY_KEY"))) {
            OneKeyLoginDialog dialog = new OneKeyLoginDialog();
            Bundle bundle = new Bundle();
            bundle.putString("isOpenLoginDialog", "true");
            dialog.setArguments(bundle);
            dialog.show(activity.getFragmentManager(), "onekeylogindialog");
        } else {
            showLoginDialog(activity);
        }
    }

    private void showLoginDialog(Activity activity) {
        new LoginDialog().show(activity.getFragmentManager(), "logindialog");
    }

    private void autoLogin(final Activity activity, final LoginInfo last) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", last.getU())
                .addParams("pwd", last.getP())
                .addParams("type", last.getP().length() == 32 ? "2" : "1")
                .build()
                .execute(new LoginCallback(activity, last.getP(), last.getLoginWay()) {
                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String requestId) {
                        showLoginDialog(activity);
                    }
                });
    }

    /**
     * Ends every successful login: the account is saved as the last one and auto-login turns on,
     * the player becomes the SDK's user, the login dialog closes, the float view shows when asked,
     * and the game hears CODE_LOGIN_SUCCESS with the user as JSON.
     */
    public void startFloatAndSaveAccount(Activity activity, LoginReturn loginReturn, String password,
                                         boolean showFloat, String s, String loginWay) {
        LoginReturn.InfoBean info = loginReturn.getInfo();
        int iconId = LoginInfoUtils.getLoginInfoMatchedInCatch(info.getUname()).getIconId();
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(info.getUname(), password, loginWay, iconId), true);
        SPUtils.put(activity, "isautologin", true);
        SDKUser user = new SDKUser(info.getUid(), info.getUname(), info.getToken());
        SDK.getInstance().setUser(user);
        EventBus.getDefault().post(new LoginEvent(1));
        if (showFloat) {
            FloatView.getInstance().show(activity);
        }
        SDK.getInstance().onResult(SDK.CODE_LOGIN_SUCCESS, JsonUtils.toJson(user));
    }

    /**
     * Exchanges a third-party sign-in for an account of the account server, then ends like every
     * other login.
     */
    public void oauthLogin(Activity activity, String type, String openid, String accessToken, String code,
                           String loginWay) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("oauth_login")
                .addParams("type", type)
                .addParams("openid", openid)
                .addParams("access_token", accessToken)
                .addParams("code", code)
                .isShowprogressDia(activity, true, "登录中")
                .build()
                .execute(new LoginCallback(activity, null, loginWay));
    }

    /**
     * The answer of a login request: one with info ends like every other login (password null:
     * the one the server gives), one refused with a body opens the anti-addiction notice.
     */
    public static class LoginCallback extends CallBackAdapter<LoginReturn> {
        private final Activity activity;
        private final String password;
        private final String loginWay;

        public LoginCallback(Activity activity, String password, String loginWay) {
            super(LoginReturn.class);
            this.activity = activity;
            this.password = password;
            this.loginWay = loginWay;
        }

        @Override
        protected void onNext(LoginReturn loginReturn) {
            if (loginReturn.getInfo() != null) {
                BaseInfo.loginReturn = loginReturn;
                getInstance().startFloatAndSaveAccount(activity, loginReturn,
                        password == null ? loginReturn.getInfo().getP() : password, true, "1", loginWay);
            } else {
                ToastUtils.toastShow(activity, "登录失败");
            }
        }

        @Override
        protected void onErrorJavaBean(LoginReturn loginReturn) {
            AuthenticationNoticeDialogn.openFCM(activity, loginReturn, loginReturn.getInfo());
        }
    }

    /**
     * Given to OauthCheckUtil by SDK.init: a WeChat or QQ answer logs in through the account
     * server.
     */
    public OauthCheckUtil.OauthAPICallback getOauthCallback() {
        return new OauthCheckUtil.OauthAPICallback() {
            @Override
            public void onLoginNotify(OauthResp oauthResp) {
                boolean qq = oauthResp.getLoginType() == OauthApi.RenderOauth.QQ;
                oauthLogin(SDK.getInstance().getActivity(), qq ? "qq" : "wx", oauthResp.getOpenId(),
                        oauthResp.getAccessToken(), oauthResp.getWxRespCode(), qq ? "LOGIN_BY_QQ" : "LOGIN_BY_WX");
            }

            @Override
            public void onLoginFail(OauthResp oauthResp) {
                SDK.getInstance().onResult(SDK.CODE_LOGIN_FAIL, "oauth login fail");
            }
        };
    }

    /**
     * Given to PhoneCheckUtil by SDK.init: a one-key token logs in through VerifyModel.
     */
    public PhoneCheckUtil.VerifyAPICallback getVerifyCallback() {
        return new PhoneCheckUtil.VerifyAPICallback() {
            @Override
            public void onSuccess(PhoneVerifyResp phoneVerifyResp) {
                VerifyModel.verify(SDK.getInstance().getActivity(), phoneVerifyResp);
            }

            @Override
            public void onFail(PhoneVerifyResp phoneVerifyResp) {
                SDK.getInstance().onResult(SDK.CODE_LOGIN_FAIL, "onekey login fail");
            }
        };
    }
}
