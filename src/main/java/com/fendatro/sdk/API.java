package com.fendatro.sdk;

import android.app.Activity;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.BindingPhoneDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * SDK calls the H5 bridge (WebJs) makes: logout, pay, role report, phone binding and real-name
 * authentication.
 */
public class API {
    private static API instance;

    private API() {
    }

    public static API getInstance() {
        if (instance == null) {
            instance = new API();
        }
        return instance;
    }

    /**
     * Ends the session on the server; once it answers, auto-login is turned off, the user is
     * cleared, the float button removed and the game told (code 8).
     */
    public void logout(final Activity activity) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("unlogin")
                .isShowprogressDia(activity, true, "正在注销")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        SPUtils.put(activity, "isautologin", false);
                        SDK.getInstance().setUser(null);
                        FloatView.getInstance().onDestroyFloatView();
                        SDK.getInstance().onResult(SDK.CODE_LOGOUT_SUCCESS, "logout success");
                    }
                });
    }

    public void pay(Activity activity, PayParams params) {
        PayPlugin.getInstance().pay(params);
    }

    /**
     * Keeps the role as the current one (read by customer service), then hands the data to the
     * user plugin.
     */
    public void reportUserInfo(Activity activity, UserExtraData data) {
        ActivityRoleData roleData = new ActivityRoleData(data.getRoleID(), data.getRoleName(),
                data.getServerID(), data.getServerName());
        SDK.getInstance().setActivityRoleData(roleData);
        UserPlugin.getInstance().submitExtraData(data);
    }

    public void bindPhone(Activity activity, BindingPhoneDialog.BindPhoneListener listener) {
        BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog(listener);
        bindingPhoneDialog.show(activity.getFragmentManager(), "bindingPhoneDialog");
    }

    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        AuthenticationDialog authenticationDialog = new AuthenticationDialog(listener);
        authenticationDialog.show(activity.getFragmentManager(), "authenticationDialog");
    }
}
