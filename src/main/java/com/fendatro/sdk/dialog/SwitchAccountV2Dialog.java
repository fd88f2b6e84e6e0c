/*
 * Signs in to a different account from a typed account and password. onClick checks that both
 * fields are non-empty and then calls verify, which posts a "login" request. A response with
 * non-null info caches the credentials, dismisses the dialog and calls ChangeAccountListener; any
 * other response only shows a failure toast.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

public class SwitchAccountV2Dialog extends BaseDialogFullScreenFragment implements View.OnClickListener {
    EditText fendatro_et_account_switch, fendatro_et_password_switch;
    Button fendatro_btn_submit;
    ImageView fendatro_iv_back_dia;
    ChangeAccountListener changeAccountListener;

    @Override
    public void initView(View view) {
        fendatro_et_account_switch = view.findViewById(RUtils.addRInfo("id", "fendatro_et_account_switch"));
        fendatro_et_password_switch = view.findViewById(RUtils.addRInfo("id", "fendatro_et_password_switch"));
        fendatro_btn_submit = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_submit"));
        fendatro_iv_back_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_btn_submit.setOnClickListener(this);
        fendatro_iv_back_dia.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_submit) {
            String account = fendatro_et_account_switch.getText().toString();
            String password = fendatro_et_password_switch.getText().toString();
            // The account is checked before the password and each check returns early, so one tap
            // shows at most one toast.
            if (TextUtils.isEmpty(account) && getActivity() != null) {
                ToastUtils.toastShow(getActivity(), "账号不能为空");
                return;
            }
            if (TextUtils.isEmpty(password) && getActivity() != null) {
                ToastUtils.toastShow(getActivity(), "密码不能为空");
                return;
            }

            verify(account, password);
        } else if (v == fendatro_iv_back_dia) {
            dismissAllowingStateLoss();
        }

    }


    /**
     * A password exactly 32 characters long is sent with type 2, the MD5 case in the existing
     * comment, and any other length with type 1. For example, a 32-character hex digest gives type
     * 2 and "abc123" gives type 1. The password text itself is sent unchanged either way.
     */
    private void verify(final String account, final String password) {
        int type;
        if (password.length() == 32) {
            type = 2; //md5
        } else {
            type = 1; //明文

        }
        HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", account).addParams("pwd", password).addParams("type", type + "").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn results) {

                // Success is judged only by a non-null info. The login way and icon id are copied
                // from the cached entry for this account before it is saved back.
                if (results.getInfo() != null) {
                    LoginInfo loginInfo = LoginInfoUtils.getLoginInfoMatchedInCatch(account);
                    LoginBox loginBox = new LoginBox(account, password,
                            loginInfo.getLoginWay(), loginInfo.getIconId());
                    LoginInfoUtils.saveLoginInfoToCache(mContext, loginBox, true);
                    dismissAllowingStateLoss();
                    if (changeAccountListener != null) {
                        changeAccountListener.onChange();
                    }
                } else {
                    ToastUtils.toastShow(getActivity(), "切换失败,账号或密码错误");
                }
            }

            // Both error hooks have empty bodies, so after an error nothing more runs here and the
            // dialog stays open for another try.
            @Override
            protected void onErrorJavaBean(LoginReturn results) {

            }

            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {

            }
        });
    }

    public void setChangeAccountListener(ChangeAccountListener changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_switch";
    }

    /**
     * onChange is called only after a successful verify, once the dialog has been dismissed.
     */
    public interface ChangeAccountListener {
        void onChange();
    }

}
