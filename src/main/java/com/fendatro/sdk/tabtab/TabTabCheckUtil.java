package com.fendatro.sdk.tabtab;

import android.app.Activity;

import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.stub.taptap.TapTapSignIn;

/**
 * TapTap login: signs in with the client id from FENDATRO_TABTAB_CLIENT_ID, then trades the
 * TapTap openid and access token for an account through oauth_login.
 */
public class TabTabCheckUtil {

    private static TabTabCheckUtil instance = new TabTabCheckUtil();

    public static TabTabCheckUtil getInstance() {
        return instance;
    }

    private TabTabCheckUtil() {
    }

    public void login(final Activity activity) {
        String clientId = CommonUtils.getStringFromMateData(activity, "FENDATRO_TABTAB_CLIENT_ID");
        TapTapSignIn.signIn(activity, clientId, new TapTapSignIn.Callback() {
            @Override
            public void onSuccess(String openid, String accessToken) {
                LoginControl.getInstance().oauthLogin(activity, "taptap", openid, accessToken, null, "LOGIN_BY_TAPTAP");
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.toastShow(activity, "TapTap登录失败：" + msg);
            }
        });
    }
}
