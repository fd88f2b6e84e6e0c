/*
 * Shows the one-key phone login dialog. The constructor reads the agreement URL from
 * BaseInfo.initialation, so that object must be set before an instance is created. initView reads
 * the isOpenLoginDialog argument, binds the views and presets the agreement checkbox from
 * meta-data. It also builds the consent line from text and MyClickableSpan links. onClick runs
 * PhoneCheckUtil login once the checkbox is ticked. The other-login link dismisses this dialog
 * and, when the argument asked for it, adds a LoginDialog under the "logindialog" tag unless one
 * already exists.
 */
package com.fendatro.sdk.login;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;

/**
 * 一键登录弹窗
 */

public class OneKeyLoginDialog extends BaseDialogFragment implements View.OnClickListener {


    private TextView fendatro_tv_login_other;
    private Button fendatro_btn_onekey_login;
    private TextView fendatro_tv_privacy_agreement;
    private CheckBox fendatro_cb_accept_agreement;
    private String fendatro_tv_accept_agreement_url;

    public OneKeyLoginDialog(){
        // The URL is captured once here. Later changes to BaseInfo do not reach this instance's
        // agreement link.
        fendatro_tv_accept_agreement_url= BaseInfo.initialation.getInfo().getAgreement_url();
    }

    /**
     * Stays false unless the "isOpenLoginDialog" argument parses as true.
     */
    private boolean isOpenLoginDialog;

    @Override
    public void initView(View view) {
        // The null check protects against running without a dialog, and the catch keeps a failure
        // here from aborting view setup.
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The flag is stored as a string. Boolean.parseBoolean returns true only for "true",
            // ignoring case, so "yes" or "1" leave it false.
            String value = bundle.getString("isOpenLoginDialog");
            if (!TextUtils.isEmpty(value))
                isOpenLoginDialog = Boolean.parseBoolean(value);
        }
        fendatro_tv_login_other = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_login_other"));
        fendatro_tv_login_other.setOnClickListener(this);
        fendatro_btn_onekey_login = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_onekey_login"));
        fendatro_btn_onekey_login.setOnClickListener(this);
        fendatro_tv_privacy_agreement = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_privacy_agreement"));
        fendatro_cb_accept_agreement = view.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        SDK.getInstance().getSDKParams().getString("media");
        // The meta-data defaults to true, which leaves the layout's checkbox state unchanged. An
        // explicit false forces the box unchecked, so the user must tick it.
        boolean AGREEMENT_CHECK = CommonUtils.getBooleanFromMateData(SDK.getInstance().application, "FENDATRO_AGREEMENT_CHECK", true);
        if (!AGREEMENT_CHECK) fendatro_cb_accept_agreement.setChecked(false);
        String accept = "我已阅读并同意";
        String youxia = "用户协议及隐私协议";
        String and = "和";
        String cjpa = "中国xx认证服务协议";

        SpannableString youxiaSpan = new SpannableString(youxia);
        fendatro_tv_privacy_agreement.append(youxiaSpan);
        // A transparent highlight stops the link background from flashing when it is tapped.
        fendatro_tv_privacy_agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // 0xffef8a5c is an opaque ARGB colour applied by updateDrawState. Tapping the link opens
        // WebViewDialog with the agreement URL as its tag and no title argument.
        MyClickableSpan youxiaClickSpan = new MyClickableSpan(getActivity(), youxia, 0xffef8a5c, new MyClickableSpan.Callback() {
            @Override
            public void onClick() {
                WebViewDialog webViewDialog = new WebViewDialog();
                webViewDialog.show(mContext.getFragmentManager(), fendatro_tv_accept_agreement_url);
            }
        });
        // The span covers the whole phrase. EXCLUSIVE_EXCLUSIVE keeps text appended at either edge
        // out of the link.
        youxiaSpan.setSpan(youxiaClickSpan, 0, youxia.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText discards anything appended earlier, so the visible text begins with accept
        // followed by the linked youxiaSpan.
        fendatro_tv_privacy_agreement.setText(accept);
        fendatro_tv_privacy_agreement.append(youxiaSpan);
        SpannableString cpjaSpan = new SpannableString(cjpa);

        MyClickableSpan cjpaClickSpan = new MyClickableSpan(getActivity(), cjpa, 0xffef8a5c, new MyClickableSpan.Callback() {
            @Override
            public void onClick() {

            }
        });
        cpjaSpan.setSpan(cjpaClickSpan, 0, cjpa.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The final text reads accept, then the agreement link, then and, then the second link.
        fendatro_tv_privacy_agreement.append(and);
        fendatro_tv_privacy_agreement.append(cpjaSpan);
        //设置tv控件可被点击
        fendatro_tv_privacy_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same outside-touch guard as in initView. Here getDialog() is used without a null
        // check.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_onekey_login) {
            // The login call is skipped until the agreement box is ticked; a toast explains why.
            if (!fendatro_cb_accept_agreement.isChecked()) {
                ToastUtils.toastShow(getActivity(), "请先阅读并同意用户及隐私协议");
                return;
            }
            PhoneCheckUtil.getInstance().login();
        } else if (v == fendatro_tv_login_other) {
            // 其他登录方式
            dismissAllowingStateLoss();
            // This dialog is dismissed first. A LoginDialog replaces it only when the caller
            // passed isOpenLoginDialog=true.
            if (isOpenLoginDialog) {
                FragmentManager manager = getActivity().getFragmentManager();
                // The "logindialog" tag is shared with LoginSelectDialog, so an already showing
                // LoginDialog is reused rather than duplicated.
                DialogFragment existingDialog = (DialogFragment) manager.findFragmentByTag("logindialog");
                //当弹窗不存在的时候,重新创建新的实例
                if (existingDialog == null) {

                    final DialogFragment dialog = new LoginDialog();

                    if (dialog != null && !dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
                        // Both branches run the add immediately. API 24 and up uses
                        // commitNowAllowingStateLoss; older versions commit and then
                        // executePendingTransactions. Either way, a following findFragmentByTag
                        // sees the new dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            manager.beginTransaction().add(dialog, "logindialog").commitNowAllowingStateLoss();
                        } else {
                            manager.beginTransaction().add(dialog, "logindialog").commitAllowingStateLoss();
                            manager.executePendingTransactions();
                        }

                    }
                }
            }
        }
    }


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_login_onekey";
    }


    /**
     * Colours link text and forwards taps to a Callback. updateDrawState does not call super, so
     * the default link colour and underline from ClickableSpan are not applied; only the given
     * colour is.
     */
    static class MyClickableSpan extends ClickableSpan {
        interface Callback {
            void onClick();
        }

        private int color;
        private String text;

        private Context context;
        private MyClickableSpan.Callback callback;

        public MyClickableSpan(Context context, String text, int color, MyClickableSpan.Callback callback) {
            this.context = context;
            this.text = text;
            this.color = color;
            this.callback = callback;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {
            // The callback must be non-null, because it is invoked without a check.
            callback.onClick();

        }
    }
}
