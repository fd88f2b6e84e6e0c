/*
 * Shows a phone-number login form in a frame and runs a two-request flow. A tap on the code button
 * posts the typed phone number; on success it keeps the reply and starts the button's countdown. A
 * tap on the login button, which is passed in from outside, may first run a permission request,
 * then needs the privacy check, then posts the typed code. The saved code reply gates the second
 * request, so a code must be fetched before login can be sent. A successful login is stored in
 * BaseInfo and handed to LoginControl.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welrinex.permission.NbxPermissionUtils;
import com.welrinex.permission.NbxStyle;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * Description:手机号登录
 */
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener
{
    private Activity mActivity;
    private View mView;
    private CustomEditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;

    /**
     * Set only by a successful code request. doPhoneLogin checks it only for null before sending.
     */
    private GetVerificationCodeResult mGetVerificationCodeResult;
    private LoginDialog.PrivacymentListener privacymentListener;
    /**
     * Login button that belongs to the caller's layout, not to this view, yet this view sets its
     * click listener.
     */
    private View mBtn_LoginByPhoneNum;

    public LoginByPhoneNunView(Context context, AttributeSet attrs)
    {
        // Only inflates the layout without attaching it or finding any views, so mActivity and the
        // listeners stay unset on this path.
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), null);
    }

    public LoginByPhoneNunView(Context context, View v, LoginDialog.PrivacymentListener privacymentListener)
    {
        super(context);

        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        this.mActivity = (Activity) context;

        // Passing this as root attaches the layout, and the returned view is the root that
        // initView searches.
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        this.mBtn_LoginByPhoneNum = v;
        this.privacymentListener = privacymentListener;
        // Must run after both fields above are set, since it sets a listener on the passed-in
        // button.
        initView();
    }

    private void initView()
    {
        mET_PhoneNumInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
        mET_VerificationCodeInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        mBtn_GetVerificationCode = mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        // Views are matched by identity, so only the two buttons wired in initView reach either
        // branch.
        if (v == mBtn_GetVerificationCode)
        {
            LogReportUtils.getDefault().onReportInterval("80");
            // 获取验证码
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum)
        {


            // When this flag is true, login runs only from the permission callback and so waits
            // for that request; otherwise it runs at once.
            boolean isRequest_when_login = CommonUtils.getBooleanFromMateData(mActivity, "FENDATRO_PERMISSION_REQUEST_WHEN_LOGIN");
            if (isRequest_when_login)
            {
                NbxPermissionUtils.getInstance().requestPermission(mActivity, "fendatro_local_permission.json", true, NbxStyle.NoDesc, new NbxPermissionUtils.RequestPermissionCallback()
                {
                    @Override
                    public void onRequestPermissionCallback()
                    {
                        loginBtnAction();
                    }
                });

            } else
            {
                loginBtnAction();
            }
            // 手机号登录
        }
    }

    /**
     * Both login paths end here. If the listener's privacy check returns false, a toast asks the
     * user to accept the agreement and no request is sent.
     */
    private void loginBtnAction()
    {
        // 隐私条款点击

        if (privacymentListener.checkPrivacyment())
        {
            doPhoneLogin();
        } else
        {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode()
    {
        // The phone number is sent exactly as typed, with a progress dialog shown during the
        // request.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class)
                {
                    @Override
                    protected void onNext(GetVerificationCodeResult t)
                    {
                        // Saving the reply is what later lets doPhoneLogin send, and the timer
                        // starts only on success.
                        mGetVerificationCodeResult = t;
                        // 开始倒计时
                        mBtn_GetVerificationCode.startTimer();
                        String msg = "发送验证码成功";
                        ToastUtils.toastShow(mActivity, msg);
                    }

                });
    }

    /**
     * 手机登录
     */
    private void doPhoneLogin()
    {
        // Without a prior successful code request, only a toast is shown.
        if (mGetVerificationCodeResult != null)
        {
            LogReportUtils.getDefault().onReportInterval("90");
            // The body carries the session id held in BaseInfo and the typed code, not the phone
            // number.
            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", BaseInfo.tempPhpsessid)
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .isShowprogressDia(mActivity, true, mActivity.getString(RUtils.addRInfo(mActivity, "string", "fendatro_logining")))
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class)
                    {
                        @Override
                        protected void onNext(LoginReturn loginReturn)
                        {
                            // Stored in the shared BaseInfo field before the handoff below.
                            BaseInfo.loginReturn = loginReturn;
                            // Records that the last login was not made by account.
                            SPUtils.put(mActivity, "FENDATRO_LAST_LOGIN_IS_ACCUNT", false);
                            LoginControl.getInstance().startFloatAndSaveAccount(mActivity, loginReturn, loginReturn.getInfo().getP(), true, "1", "LOGIN_BY_PHONE_CODE");
                            LogReportUtils.getDefault().onRegisterSuccReport(mActivity, loginReturn.getInfo().getUname());
                        }

                        @Override
                        public void onErrorData(int ret, String msg, String url, String requestParams)
                        {
                            // This override only reports the error data.
                            LogReportUtils.getDefault().onLoginErrorReport(msg, url, requestParams);
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn javaBean)
                        {
                            // When the adapter hands back an error reply as a LoginReturn, the
                            // notice dialog opens with that reply and its info.
                            AuthenticationNoticeDialogn.openFCM(mActivity,javaBean,javaBean.getInfo());
                        }
                    });

        } else
        {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }


}
