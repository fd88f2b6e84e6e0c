/*
 * initView wires the submit and close buttons and makes the dialog non-cancelable. onClick checks
 * that both fields are filled before authentication posts them. The request's success callback
 * closes the dialog and answers the listener.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * 实名认证: real name and ID card number, posted as "realname" for the session's account. The
 * listener gets exactly one answer: onSuccess with the server's info once accepted, or onFail when
 * the player closes the dialog without success. A refused attempt is only shown as a toast, so the
 * player can correct the input and try again.
 */
@SuppressLint("ValidFragment")
public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText fendatro_et_real_name;
    private CustomEditText fendatro_et_id_card;
    private Button fendatro_btn_authentication;
    private TextView fendatro_tv_authentication_close;
    /**
     * This field is null when the no-argument constructor was used, for example when the system
     * recreates the fragment, so every call on it is null-checked.
     */
    private AuthenticationListener authenticationListener;

    public AuthenticationDialog() {
    }

    /**
     * The listener is kept only in this field, not in the fragment's arguments, so it does not
     * survive the fragment being recreated.
     */
    @SuppressLint("ValidFragment")
    public AuthenticationDialog(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public void initView(View view) {
        fendatro_et_real_name = view.findViewById(RUtils.addRInfo("id", "fendatro_et_real_name"));
        fendatro_et_id_card = view.findViewById(RUtils.addRInfo("id", "fendatro_et_id_card"));
        fendatro_btn_authentication = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_authentication"));
        fendatro_btn_authentication.setOnClickListener(this);
        fendatro_tv_authentication_close = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_authentication_close"));
        fendatro_tv_authentication_close.setOnClickListener(this);
        // Only the close button leaves without an answer, so back and outside taps are ignored.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_authentication) {
            // The emptiness check runs on the raw text. A field holding only spaces passes here
            // and is then sent as an empty string after trim.
            if (TextUtils.isEmpty(fendatro_et_real_name.getText())) {
                ToastUtils.toastShow(mContext, "请输入真实姓名");
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_id_card.getText())) {
                ToastUtils.toastShow(mContext, "请输入身份证号码");
                return;
            }
            authentication(fendatro_et_real_name.getText().toString().trim(), fendatro_et_id_card.getText().toString().trim());
        } else if (v == fendatro_tv_authentication_close) {
            // Closing is the only place onFail is called.
            dismissAllowingStateLoss();
            if (authenticationListener != null) {
                authenticationListener.onFail();
            }
        }
    }

    /**
     * The request shows a progress dialog bound to the activity. Only the success path is handled
     * here, so on any other outcome this dialog stays open with the input intact.
     */
    private void authentication(String trueName, String idCard) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("realname")
                .addParams("true_name", trueName)
                .addParams("id_card", idCard)
                .isShowprogressDia(mContext, true, "请稍等")
                .build()
                .execute(new CallBackAdapter<FcmData>(FcmData.class) {
                    @Override
                    protected void onNext(FcmData fcmData) {
                        // On success the order is toast, then dismiss, then onSuccess with the
                        // info from the parsed FcmData body.
                        ToastUtils.toastShow(mContext, "实名认证成功");
                        dismissAllowingStateLoss();
                        if (authenticationListener != null) {
                            authenticationListener.onSuccess(fcmData.getInfo());
                        }
                    }
                });
    }

    @Override
    public String getLayoutId() {
        // This name is resolved through RUtils in BaseDialogFragment.onCreateView, so it must
        // match the layout resource's name.
        return "fendatro_dialog_authentication";
    }

    public interface AuthenticationListener {
        void onSuccess(FcmData.InfoBean infoBean);

        void onFail();
    }
}
