/*
 * Quick-register page of the login dialog. On creation it fills the account and password fields
 * with a randomly generated name and password, and hooks the dialog's shared register button. A
 * click goes on only after the privacy agreement is accepted and both trimmed fields are
 * non-empty; then it posts a "register" request. The answer goes through
 * LoginControl.LoginCallback, so a successful register ends like any other login, followed by a
 * registration report for the name.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CustomEditText;

import java.util.Random;

/**
 * Description:快速注册
 */
public class RegisterQuickView extends FrameLayout implements View.OnClickListener
{
    /**
     * The alphabet without l and o, 24 letters; createAccount draws its two leading letters from
     * here.
     */
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz";
    /**
     * The same 24 letters plus the digits 2 to 9, 32 characters in all; each password character is
     * one uniform draw from these.
     */
    private static final String LETTERS_AND_DIGITS = "abcdefghijkmnpqrstuvwxyz23456789";

    private Activity mActivity;
    private View mView;
    private CustomEditText mET_AccountInput;
    private CustomEditText mET_PasswordInput;

    private LoginDialog.PrivacymentListener privacymentListener;
    private View mBtn_Register;
    /**
     * One Random serves both generators for the life of the view.
     */
    private Random random = new Random();

    public RegisterQuickView(Context context, View v, LoginDialog.PrivacymentListener privacymentListener)
    {
        super(context);

        // The context must be an Activity; any other context throws ClassCastException here.
        this.mActivity = (Activity) context;

        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_register"), this);
        // The register button belongs to LoginDialog and is shared by its pages; the page shown
        // last becomes its click listener.
        this.mBtn_Register = v;
        this.privacymentListener = privacymentListener;
        // Must run after mBtn_Register and privacymentListener are assigned, since initView
        // registers the click listener on that button.
        initView();
    }

    private void initView()
    {
        mET_AccountInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_register_account_input"));
        mET_PasswordInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_register_password_input"));
        // A generated name and password the player may change before registering.
        mET_AccountInput.setText(createAccount());
        mET_PasswordInput.setText(createPassword());
        mBtn_Register.setOnClickListener(this);
    }

    /**
     * Two letters and eight digits, e.g. "fd20481736".
     */
    private String createAccount()
    {
        StringBuilder account = new StringBuilder();
        for (int i = 0; i < 2; i++)
        {
            // nextInt(24) yields an index from 0 to 23, so every letter is equally likely.
            account.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        for (int i = 0; i < 8; i++)
        {
            // append(int) adds one decimal digit from 0 to 9; unlike the password, 0 and 1 can
            // appear here.
            account.append(random.nextInt(10));
        }
        return account.toString();
    }

    /**
     * Eight letters and digits, without the easily confused l, o, 0 and 1.
     */
    private String createPassword()
    {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++)
        {
            password.append(LETTERS_AND_DIGITS.charAt(random.nextInt(LETTERS_AND_DIGITS.length())));
        }
        return password.toString();
    }

    @Override
    public void onClick(View v)
    {
        // Only the shared register button is handled; any other view routed here does nothing.
        if (v == mBtn_Register)
        {
            if (privacymentListener.checkPrivacyment())
            {
                doRegister();
            } else
            {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            }
        }
    }

    /**
     * 注册: the server registers and signs in the new account in one step.
     */
    private void doRegister()
    {
        // The fields are read at click time, so the player's edits to the generated values are
        // what gets registered; trim drops spaces at either end.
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
        // Unlike the account login, no type parameter goes with the password.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("register")
                .isShowprogressDia(mActivity, true, "正在注册")
                .addParams("uname", uname)
                .addParams("pwd", password)
                .build()
                .execute(new LoginControl.LoginCallback(mActivity, password, "LOGIN_BY_REGISTER")
                {
                    // The typed password is handed to LoginCallback so the saved account keeps it,
                    // under login way LOGIN_BY_REGISTER. onNext is extended so the register report
                    // follows the normal end of a login.
                    @Override
                    protected void onNext(LoginReturn results)
                    {
                        super.onNext(results);
                        // Runs after super.onNext, so when the answer carried info the account is
                        // already saved and the game already told of the login.
                        LogReportUtils.getDefault().onRegisterSuccReport(mActivity, uname);
                    }
                });
    }
}
