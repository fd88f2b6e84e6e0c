package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CustomEditText;

import java.util.List;

/**
 * Description:账号登录
 */
public class LoginByAccountView extends FrameLayout implements View.OnClickListener
{
    private Activity mActivity;
    private View mView;
    private CustomEditText mET_AccountInput;
    private CustomEditText mET_PasswordInput;

    private LoginDialog.PrivacymentListener privacymentListener;
    private View mBtn_LoginByAccount;

    public LoginByAccountView(Context context, View v, LoginDialog.PrivacymentListener privacymentListener)
    {
        super(context);

        // The context must be an Activity; any other context throws ClassCastException here.
        this.mActivity = (Activity) context;

        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        // The login button belongs to LoginDialog and is shared by its pages; the page shown last
        // becomes its click listener.
        this.mBtn_LoginByAccount = v;
        this.privacymentListener = privacymentListener;
        initView();
    }

    private void initView()
    {
        mET_AccountInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_input"));
        mET_PasswordInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_password_input"));
        mBtn_LoginByAccount.setOnClickListener(this);
        reFleshData();
    }

    /**
     * Reloads the saved accounts and fills both fields from the last one (empty when none is
     * saved), e.g. after a password change or an account search.
     */
    public void reFleshData()
    {
        List<LoginInfo> loginInfos = LoginInfoUtils.getLoginInfoFormCache();
        LoginInfo last = LoginInfoUtils.getLastLoginInfo(mActivity, loginInfos);
        mET_AccountInput.setText(last.getU() == null ? "" : last.getU());
        mET_PasswordInput.setText(last.getP() == null ? "" : last.getP());
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBtn_LoginByAccount)
        {
            if (privacymentListener.checkPrivacyment())
            {
                doAccountLogin();
            } else
            {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            }
        }
    }

    /**
     * 账号登录
     */
    private void doAccountLogin()
    {
        final String uname = mET_AccountInput.getText().toString().trim();
        final String password = mET_PasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(uname))
        {
            ToastUtils.toastShow(mActivity, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password))
        {
            ToastUtils.toastShow(mActivity, "请输入密码");
            return;
        }
        // A saved password may be the 32-character MD5 the server handed out; it is sent as
        // type 2, anything else as a plain password (type 1).
        int type = password.length() == 32 ? 2 : 1;
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("login")
                .isShowprogressDia(mActivity, true, mActivity.getString(RUtils.addRInfo(mActivity, "string", "fendatro_logining")))
                .addParams("uname", uname)
                .addParams("pwd", password)
                .addParams("type", type + "")
                .build()
                .execute(new LoginControl.LoginCallback(mActivity, password, "LOGIN_BY_ACCOUNT"));
    }
}
