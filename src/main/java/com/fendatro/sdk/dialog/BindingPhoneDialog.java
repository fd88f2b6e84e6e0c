/*
 * Two requests run from one dialog. The code button checks the phone and posts bind_phone_code,
 * starting the button's countdown only after the server accepts. The bind button checks the phone
 * and the code and posts bind_phone, whose success closes the dialog and answers the listener. The
 * phone is read from the field again for each request, so it may change between sending the code
 * and binding.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * 绑定手机: sends a code to the phone ("bind_phone_code"), then binds the phone to the session's
 * account with that code ("bind_phone"). The listener gets exactly one answer: onSuccess once bound,
 * or onFail when the player closes the dialog without binding. A refused attempt is only shown as
 * a toast.
 */
@SuppressLint("ValidFragment")
public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText fendatro_et_bind_phone;
    private CustomEditText fendatro_et_bind_code;
    private CountDownTimerButton fendatro_btn_bind_get_code;
    private Button fendatro_btn_bind_phone;
    private TextView fendatro_tv_bind_phone_close;
    /**
     * This field is null when the no-argument constructor was used, as after the system recreates
     * the fragment, so every call on it is null-checked.
     */
    private BindPhoneListener bindPhoneListener;

    public BindingPhoneDialog() {
    }

    @SuppressLint("ValidFragment")
    public BindingPhoneDialog(BindPhoneListener bindPhoneListener) {
        this.bindPhoneListener = bindPhoneListener;
    }

    @Override
    public void initView(View view) {
        fendatro_et_bind_phone = view.findViewById(RUtils.addRInfo("id", "fendatro_et_bind_phone"));
        fendatro_et_bind_code = view.findViewById(RUtils.addRInfo("id", "fendatro_et_bind_code"));
        fendatro_btn_bind_get_code = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_get_code"));
        fendatro_btn_bind_get_code.setOnClickListener(this);
        fendatro_btn_bind_phone = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_phone"));
        fendatro_btn_bind_phone.setOnClickListener(this);
        fendatro_tv_bind_phone_close = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_bind_phone_close"));
        fendatro_tv_bind_phone_close.setOnClickListener(this);
        // Only the close button leaves without an answer, so back and outside taps are ignored.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_bind_get_code) {
            // Only emptiness is checked before sending; the format is left to the server. A phone
            // of only spaces passes this check and is sent as an empty string.
            if (TextUtils.isEmpty(fendatro_et_bind_phone.getText())) {
                ToastUtils.toastShow(mContext, "请输入手机号");
                return;
            }
            getCode(fendatro_et_bind_phone.getText().toString().trim());
        } else if (v == fendatro_btn_bind_phone) {
            // Phone and code are both checked again here, because binding can be pressed without a
            // code ever having been requested.
            if (TextUtils.isEmpty(fendatro_et_bind_phone.getText())) {
                ToastUtils.toastShow(mContext, "请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_bind_code.getText())) {
                ToastUtils.toastShow(mContext, "请输入验证码");
                return;
            }
            bindPhone(fendatro_et_bind_phone.getText().toString().trim(), fendatro_et_bind_code.getText().toString().trim());
        } else if (v == fendatro_tv_bind_phone_close) {
            // Closing is the only way to reach onFail; a code sent earlier does not count as
            // success.
            dismissAllowingStateLoss();
            if (bindPhoneListener != null) {
                bindPhoneListener.onFail();
            }
        }
    }

    /**
     * The countdown starts only in onNext, after the server has accepted the request. On any other
     * outcome the button is left as it was.
     */
    private void getCode(String phone) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone_code")
                .addParams("phone", phone)
                .isShowprogressDia(mContext, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult t) {
                        fendatro_btn_bind_get_code.startTimer();
                        ToastUtils.toastShow(mContext, "发送验证码成功");
                    }
                });
    }

    /**
     * GetVerificationCodeResult is reused as the answer type. None of its fields are read; only
     * the arrival of onNext matters.
     */
    private void bindPhone(String phone, String code) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone")
                .addParams("phone", phone)
                .addParams("code", code)
                .isShowprogressDia(mContext, true, "请稍等")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult t) {
                        // The order is toast, then dismiss, then onSuccess, so the listener runs
                        // after this dialog has been asked to close.
                        ToastUtils.toastShow(mContext, "绑定成功");
                        dismissAllowingStateLoss();
                        if (bindPhoneListener != null) {
                            bindPhoneListener.onSuccess();
                        }
                    }
                });
    }

    @Override
    public String getLayoutId() {
        // This name is inflated through RUtils, so it must match the layout resource's name.
        return "fendatro_dialog_bind_phone";
    }

    public interface BindPhoneListener {
        void onSuccess();

        void onFail();
    }
}
