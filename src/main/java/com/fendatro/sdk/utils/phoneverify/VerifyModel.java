/*
 * Exchanges a one-key login token for an account. verify posts the token with the oneClickLogin
 * action and handles the parsed LoginReturn in the callback. When a reply reaches onNext, the code
 * sets the isautologin flag and closes the one-key and main login dialogs if they are showing. If
 * the reply carries info, it stores the reply in BaseInfo and hands it to LoginControl to save the
 * account. Error replies are shown as a toast.
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;

import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.SPUtils;

public class VerifyModel {

    public static void verify(final Activity activity, final PhoneVerifyResp resp){
        HttpUtils.getInstance().postBASE_URL()
                //一键登录接口
                .addDo("oneClickLogin")
                //一键登录token
                .addParams("token", resp.getToken())
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn loginReturn) {
                // The flag is written before the info check, so it stays true even when the reply
                // has no info and the toast reports failure.
                SPUtils.put(activity, "isautologin", true);

                // Each dialog is looked up by tag and skipped if absent. dismissAllowingStateLoss
                // lets the dismissal go through even after the activity has saved its state.
                FragmentManager fm = activity.getFragmentManager();
                Fragment fragment = fm.findFragmentByTag("onekeylogindialog");
                if (null != fragment) {
                    DialogFragment df = (DialogFragment) fragment;
                    df.dismissAllowingStateLoss();
                }

                fragment = fm.findFragmentByTag("logindialog");
                if (null != fragment) {
                    DialogFragment df = (DialogFragment) fragment;
                    df.dismissAllowingStateLoss();
                }

                // A reply without info leaves BaseInfo.loginReturn and login_way unchanged.
                if (loginReturn.getInfo() != null) {
                    BaseInfo.loginReturn = loginReturn;
                    SPUtils.put(activity, "login_way", "LOGIN_BY_ONEKEY");
                    LoginControl.getInstance()
                            .startFloatAndSaveAccount(activity, loginReturn, loginReturn.getInfo().getP(), true, "1", "LOGIN_BY_ONEKEY");
                } else {
                    ToastUtils.toastShow(activity, "登录失败");
                }
            }

            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
                ToastUtils.toastShow(activity, msg);
            }
        });
    }
}
