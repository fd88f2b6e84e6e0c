/*
 * Resets the password for a given user name. The button tap checks that both fields are filled and
 * equal after trimming, then posts the new password to the server with the "getpwd_mobile_reset"
 * action. On success it turns auto-login off and swaps this user's cached login entry for one with
 * the new password, keeping the earlier login way and icon. It then closes itself and notifies the
 * callback.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendatro.sdk.dialog.callback.ChangePsdCallBack;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

@SuppressLint("ValidFragment")
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText fendatro_input_newpsd, fendatro_input_newpsd_again;
    private ImageView fendatro_iv_close_dia;
    private Button fendatro_btn_set_psd;
    private String uname;
    /**
     * Optional; it is null-checked before use and is told only about success.
     */
    private ChangePsdCallBack psdCallBack;

    @SuppressLint("ValidFragment")
    public SetPsdDialog(String uname, String sessionId, ChangePsdCallBack psdCallBack) {
        this.uname = uname;
        this.psdCallBack = psdCallBack;
    }


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_set_psd";
    }


    @Override
    public void initView(View view) {
        fendatro_input_newpsd = view.findViewById(RUtils.addRInfo("id", "fendatro_input_newpsd"));
        fendatro_input_newpsd_again = view.findViewById(RUtils.addRInfo("id", "fendatro_input_newpsd_again"));
        fendatro_btn_set_psd = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_set_psd"));
        fendatro_btn_set_psd.setOnClickListener(this);
        fendatro_iv_close_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_input_newpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The checks run in order and stop at the first failure. An empty field shows its own hint as
     * a toast, and differing entries show a mismatch toast. "abc " and "abc" count as equal
     * because both are trimmed.
     */
    @Override
    public void onClick(View view) {
        if (view == fendatro_btn_set_psd) {
            if (TextUtils.isEmpty(fendatro_input_newpsd.getText())) {
                Toast.makeText(mContext, fendatro_input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_input_newpsd_again.getText())) {
                Toast.makeText(mContext, fendatro_input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            String newpwd = fendatro_input_newpsd.getText().toString().trim();
            String confirmpwd = fendatro_input_newpsd_again.getText().toString().trim();
            if (!newpwd.equals(confirmpwd)) {
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();

        }
        // This is a separate if, not an else, but the two views cannot both match, so only one
        // branch runs.
        if (view == fendatro_iv_close_dia) {
            dismiss();
        }
    }

    private void toChangePsd() {
        // The text is re-read and trimmed exactly as in onClick, so this is the value that passed
        // the match check.
        final String newPassWord = fendatro_input_newpsd.getText().toString().trim();
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true)
                .addDo("getpwd_mobile_reset")
                .addParams("uname", uname)
                .addParams("newpwd", newPassWord)
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult t) {
                        Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
                        SPUtils.put(mContext, "isautologin", false);
                        // The entry is read before it is deleted so that its login way and icon
                        // can be copied into the replacement.
                        LoginInfo loginInfo = LoginInfoUtils.getLoginInfoMatchedInCatch(uname);
                        LoginInfoUtils.delAccountFormCatch(mContext, uname);
                        // With no cached entry for this user, the new entry gets an empty login
                        // way and icon id 0.
                        String loginWay = "";
                        int iconID = 0;
                        if (loginInfo != null) {
                            loginWay = loginInfo.getLoginWay();
                            iconID = loginInfo.getIconId();
                        }
                        LoginBox loginBox = new LoginBox(uname, newPassWord, loginWay, iconID);
                        LoginInfoUtils.saveLoginInfoToCache(mContext, loginBox, true);
                        // The state-loss variant is used because this network callback can arrive
                        // after the host has saved its state, when plain dismiss would throw.
                        dismissAllowingStateLoss();
                        if (psdCallBack != null) {
                            psdCallBack.changePsdSucceed();
                        }
                    }
                });
    }
}
