/*
 * Password recovery by phone verification. The get-code button posts getpwd_mobile_code with the
 * account and phone; on success it starts the countdown and stores the returned session id.
 * Confirm posts getpwd_mobile_check with the typed code and BaseInfo.tempPhpsessid, and on success
 * opens SetPsdDialog with the account and stored session id. When that dialog reports success,
 * this one closes and notifies either the callback from setPassWordCallback or, if none is set,
 * posts SearchAccountEvent(true).
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.demo.eventbus.event.SearchAccountEvent;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.callback.ChangePsdCallBack;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * @fileName：ForgetPsdDialog
 * @Description：登录页面忘记密码dialog
 */
public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText fendatro_input_account;
    private CustomEditText fendatro_input_phone;
    private CustomEditText fendatro_et_input_code;
    private CountDownTimerButton fendatro_btn_get_code;
    private Button fendatro_btn_confirm_forget_code;
    /**
     * Stays null until getpwd_mobile_code succeeds. It is overwritten on each later success and
     * passed as-is to SetPsdDialog.
     */
    private String sessionid;
    private ImageView fendatro_btn_login_back;
    private TextView fendatro_tv_find_account;
    /**
     * Optional; when null, success is announced through EventBus instead.
     */
    private Callback callback;

    public void setPassWordCallback(Callback callback){
        this.callback = callback;
    }

    public interface Callback{
        void changePsdSucceed();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        // Defaults to "" so the account field starts blank without an "account" argument.
        String account = "";
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("account"))) {
            account = getArguments().getString("account");
        }

        fendatro_input_account = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_input_account"));
        fendatro_input_account.setText(account);
        fendatro_input_phone = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_input_phone"));
        fendatro_et_input_code = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_input_code"));
        fendatro_btn_get_code = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_get_code"));
        fendatro_btn_get_code.setOnClickListener(this);
        fendatro_btn_confirm_forget_code = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_confirm_forget_code"));
        fendatro_btn_confirm_forget_code.setOnClickListener(this);

        fendatro_btn_login_back = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
        fendatro_btn_login_back.setOnClickListener(this);
        fendatro_tv_find_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_find_account"));
        fendatro_tv_find_account.setOnClickListener(this);
        // The back key and outside taps cannot close the dialog; only the back icon, the
        // find-account link or a successful reset do.
        setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        if (fendatro_btn_get_code == v) {
            if (TextUtils.isEmpty(fendatro_input_account.getText())) {
                Toast.makeText(mContext, "请输入账号名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_input_phone.getText())) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Values are trimmed before sending, after the emptiness checks above.
            toGetCode(fendatro_input_account.getText().toString().trim(), fendatro_input_phone.getText().toString().trim());

        } else if (fendatro_btn_confirm_forget_code == v) {
            if (TextUtils.isEmpty(fendatro_input_account.getText())) {
                Toast.makeText(mContext, "请输入账号名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_input_phone.getText())) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_input_code.getText())) {
                Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Confirm only needs all three fields filled; it does not require a code to have been
            // requested in this dialog.
            toChangePsd();
        } else if (v == fendatro_tv_find_account) {
            // This dialog closes before SearchAccountDialog opens, so the two are never shown
            // together.
            dismissAllowingStateLoss();
            SearchAccountDialog searchAccountDialog = new SearchAccountDialog();
            searchAccountDialog.show(mContext.getFragmentManager(), "searchAccountDialog");
        } else if (v == fendatro_btn_login_back) {
            dismissAllowingStateLoss();
        }

    }

    private void toChangePsd() {
        // "120" is reported before the request, whatever its outcome.
        LogReportUtils.getDefault().onReportInterval("120");
        // Unlike toGetCode, this request opens no progress dialog.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_check")
                .addParams("code", fendatro_et_input_code.getText().toString().trim())
                .addParams("phpsessid", BaseInfo.tempPhpsessid)
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult t) {
                        actChangePsd();
                    }
                });
    }

    private void actChangePsd() {
        // The account is read again at this point, so it is the field's current text, not
        // necessarily the one the code was sent for.
        SetPsdDialog setPsdDialog = new SetPsdDialog(fendatro_input_account.getText().toString().trim(), sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
                dismissAllowingStateLoss();
                if(callback != null){
                    callback.changePsdSucceed();
                }else {
                    EventBus.getDefault().post(new SearchAccountEvent(true));
                }
            }
        });
        setPsdDialog.show(getFragmentManager(), "setPsdDialog");
    }

    private void toGetCode(String account, String phone) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname", account)
                .addParams("phone", phone)
                .isShowprogressDia(mContext, true, "正在获取验证码...")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult t) {
                        Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server accepts the request, so a
                        // failed request leaves the button usable.
                        fendatro_btn_get_code.startTimer();
                        sessionid = t.getSessionid();
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_forget_psd";
    }

}
