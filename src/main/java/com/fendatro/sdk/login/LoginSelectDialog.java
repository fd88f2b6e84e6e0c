/*
 * Shows the first login chooser. It offers one main third-party button, plus register, phone-code
 * and account entries. initView binds the views and hides entries according to flags in
 * BaseInfo.initialation. When FENDATRO_TABTAB_CLIENT_ID meta-data is present, it restyles the main
 * button for TapTap. onClick gates the main button on the agreement checkbox, then starts TapTap
 * or OAuth login. Every other entry opens LoginDialog with the matching page type. Agreement and
 * privacy links open WebViewDialog through clickAgreement, and each path that leaves the chooser
 * dismisses it.
 */
package com.fendatro.sdk.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;

public class LoginSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    LinearLayout fendatro_ll_login_select_button;
    TextView fendatro_tv_login_select_register;
    ImageView fendatro_iv_login_select_other_phone_code;
    ImageView fendatro_iv_login_select_other_account;
    TextView wnazi_tv_accept_agreement_text;
    AgreementTextView fendatro_atv_agreement;
    CheckBox fendatro_cb_accept_agreement;
    ImageView fendatro_iv_login_select_button;
    TextView fendatro_tv_login_select_button;

    enum LoginType {WEIXIN, TABTAB}

    /**
     * Holds a LoginType ordinal and is compared against ordinal(). It defaults to WEIXIN, so
     * without the meta-data the main button goes to OauthCheckUtil.
     */
    int selectType = LoginType.WEIXIN.ordinal();

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, where getDialog() is available. It stops a stray outside tap from
        // closing the chooser before a choice is made.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView(View view) {

        // Any non-empty FENDATRO_TABTAB_CLIENT_ID meta-data switches to TapTap login. The value
        // itself is not read here.
        if (!TextUtils.isEmpty(CommonUtils.getStringFromMateData(getActivity(), "FENDATRO_TABTAB_CLIENT_ID"))) {
            selectType = LoginType.TABTAB.ordinal();
        }

        fendatro_ll_login_select_button = view.findViewById(RUtils.addRInfo("id", "fendatro_ll_login_select_button"));
        fendatro_tv_login_select_register = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_login_select_register"));
        fendatro_iv_login_select_other_phone_code = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_login_select_other_phone_code"));
        fendatro_iv_login_select_other_account = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_login_select_other_account"));
        wnazi_tv_accept_agreement_text = view.findViewById(RUtils.addRInfo("id", "wnazi_tv_accept_agreement_text"));
        fendatro_atv_agreement = view.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));
        fendatro_cb_accept_agreement = view.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        fendatro_iv_login_select_button = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_login_select_button"));
        fendatro_tv_login_select_button = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_login_select_button"));
        // Returning here skips everything below: the click listeners, the TapTap restyle, the
        // agreement links and the text sizes.
        if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) return;
        Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
        // Only the value 0 hides an entry; any other value leaves it visible. For example,
        // can_mobile_login = 0 hides the phone-code icon.
        if (infoBean.getCan_normal_reg() == 0)
            fendatro_tv_login_select_register.setVisibility(View.GONE);
        if (infoBean.getCan_normal_login() == 0)
            fendatro_iv_login_select_other_account.setVisibility(View.GONE);
        if (infoBean.getCan_mobile_login() == 0)
            fendatro_iv_login_select_other_phone_code.setVisibility(View.GONE);
        // Listeners are attached even to hidden views; a GONE view receives no taps, so this is
        // harmless.
        fendatro_tv_login_select_register.setOnClickListener(this);
        fendatro_iv_login_select_other_phone_code.setOnClickListener(this);
        fendatro_iv_login_select_other_account.setOnClickListener(this);
        // TapTap mode replaces the button background with the TapTap drawable. It hides every
        // child so that only the drawable shows.
        if (selectType == LoginType.TABTAB.ordinal()) {
            fendatro_ll_login_select_button.setBackgroundResource(RUtils.addRInfo("drawable", "fendatro_btn_taptap_logo"));
            for (int x = 0; x < fendatro_ll_login_select_button.getChildCount(); x++) {
                fendatro_ll_login_select_button.getChildAt(x).setVisibility(View.GONE);
            }

        }
        fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                // Initialation is read again at click time rather than captured from initView, so
                // the URLs reflect the current BaseInfo state.
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) return;
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                clickAgreement(infoBean.getOnly_agreement(), "用戶协议");
            }

            @Override
            public void onPrivacyClick() {
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) return;
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                clickAgreement(infoBean.getOnly_privacy(), "隐私政策");
            }
        });
        fendatro_ll_login_select_button.setOnClickListener(this);

        // Both link spans get the same pixel size, resolved from the sp12 dimen.
        int textSize = getResources().getDimensionPixelSize(RUtils.addRInfo("dimen", "sp12"));
        fendatro_atv_agreement.setPrivacyTextsize(textSize);
        fendatro_atv_agreement.setAgreementTextsize(textSize);

    }


    @Override
    public void onClick(View v) {
        if (v == fendatro_ll_login_select_button) {
            // Nothing starts until the checkbox is ticked; the toast asks the user to accept
            // first.
            if (!fendatro_cb_accept_agreement.isChecked()) {
                ToastUtils.toastShow(mContext, "请先勾选同意用户协议及隐私协议");
                return;
            }
            if (selectType == LoginType.TABTAB.ordinal()) {
                TabTabCheckUtil.getInstance().login(mContext);
            } else
                OauthCheckUtil.getInstance().login(mContext);
            // Dismisses after the login call, allowing state loss so that a saved activity state
            // does not throw.
            dismissAllowingStateLoss();
            return;
        }

        // Reached for the register, phone-code and account views, since only these and the main
        // button use this listener.
        LoginDialog dialog = new LoginDialog();

        Bundle bundle = new Bundle();
        // Maps the tapped view to a page. Register gives PAGE_REGISTER, the phone icon gives
        // PAGE_LOGIN_PHONE, and anything else gives PAGE_LOGIN_ACCOUNT.
        String type = v == fendatro_tv_login_select_register ? LoginControl.PAGE_REGISTER :
                v == fendatro_iv_login_select_other_phone_code ? LoginControl.PAGE_LOGIN_PHONE : LoginControl.PAGE_LOGIN_ACCOUNT;
        bundle.putString("type", type);
        dialog.setArguments(bundle);
        // Uses the "logindialog" tag, which OneKeyLoginDialog looks up to avoid opening a second
        // LoginDialog.
        dialog.show(mContext.getFragmentManager(), "logindialog");
        dismissAllowingStateLoss();

    }

    @Override
    public String getLayoutId() {
        return "fendatro_login_select";
    }

    /**
     * A null or empty URL opens nothing. The URL is passed as the fragment tag of show(), and the
     * title travels in the "title" argument.
     */
    private void clickAgreement(String url, String title) {
        if (TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        WebViewDialog webViewDialog = new WebViewDialog();
        webViewDialog.setArguments(bundle);
        webViewDialog.show(mContext.getFragmentManager(), url);
    }

}
