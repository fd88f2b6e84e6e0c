/*
 * Hosts the login dialog, whose central container holds one page at a time: a fast-login page, an
 * account page, a phone-code page or a quick-register page. Navigation always pairs setChildView,
 * which builds the page, pushes its code onto pageStack and swaps it in, with setButtom, which
 * relabels and shows or hides the bottom switch buttons for that page. initView reads manifest
 * metadata flags and the "type" argument before the first page is chosen, since page building and
 * button layout depend on those flags. EventBus events received while registered can close the
 * dialog, fall back to the phone page, or refresh the account page's data.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.demo.eventbus.event.SearchAccountEvent;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.ContactCustomerServicesDialog;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Page codes stored in pageStack and passed to setChildView and setButtom; the values 1, 2 and
     * 3 also match the page numbers FastLoginView hands back through its dismiss listener.
     */
    protected static final int PAGE_REGISTER = 2;
    protected static final int PAGE_ACCOUNT = 1;
    protected static final int PAGE_PHONE_CODE = 3;
    protected static final int PAGE_FAST = 4;

    protected enum forget_password_tag{
        oen_key_login,
        forget_password
    }

    private LinearLayout mBaseChildView;
    private TextView mButtonRight;
    private TextView mButtonMiddle;
    private TextView mButtonLeft;
    private TextView mButtonLeft2;
    private TextView mButtonKefu;
    private TextView fendatro_tv_forget_pass;//忘记密码
    private LinearLayout fendatro_ll_forget_password;//忘记密码的布局
    private LinearLayout fendatro_ll_forget_password_2;//忘记密码的布局
    private ImageView fendatro_iv_left_icon;
    private ImageView fendatro_iv_right_icon;
    private ImageView fendatro_iv_title;

    private RelativeLayout fendatro_rl_swich_login_type;
    private ImageView mIVClose;
    private LinearLayout fendatro_linearlayout_checkbox_login1;
    private TextView wnazi_tv_accept_agreement_text;
    private TextView wnazi_tv_accept_agreement_text_2;
    private CheckBox fendatro_cb_accept_agreement;
    private CheckBox fendatro_cb_accept_agreement_2;

    private AgreementTextView fendatro_atv_agreement;//同意协议

    private ImageButton fendatro_btn_login_account;
    private View fendatro_btn_login_account_2;
    private ImageView fendatro_logo;
    //是否支持微信登录
    private boolean WeiXinLogin = false;
    //是否支Taptap登录
    private boolean taptapLogin = false;

    private AgreementTextView fendatro_atv_agreement_2;//同意协议
    private View fendatro_ll_type_1;
    private View fendatro_ll_type_2;
    private View fendatro_ll_title;
    private View fendatro_iv_fast_login_phone;

    /**
     * Page codes in the order they were shown; setChildView appends one entry for every page it
     * builds, so the last element is the page on screen.
     */
    List<Integer> pageStack = new ArrayList<>();
    private View fendatro_iv_fast_login_taptap;

    /**
     * Runs on every start of the fragment, so touching outside the dialog never cancels it, even
     * after the dialog is recreated.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Maps the view now in the container to its page code by type and appends that code; a
     * FastLoginView or an empty container adds nothing.
     */
    private void recodeCurrentPageToPreviewPage() {
        View child = mBaseChildView.getChildAt(0);
        if (child instanceof LoginByAccountView) {
            pageStack.add(PAGE_ACCOUNT);
        } else if (child instanceof LoginByPhoneNunView) {
            pageStack.add(PAGE_PHONE_CODE);
        } else if (child instanceof RegisterQuickView) {
            pageStack.add(PAGE_REGISTER);
        }
    }

    /**
     * Reads the top of pageStack, for example [4, 1] gives 1; an empty stack falls back to
     * PAGE_FAST.
     */
    private int getCurrentPage() {
        if (pageStack.size() > 0) {
            return pageStack.get(pageStack.size() - 1);
        }
        return PAGE_FAST;
    }

    /**
     * Pops the top entry if there is one; an empty stack is left unchanged.
     */
    private void removeCurrentPage() {
        if (pageStack.size() > 0) {
            pageStack.remove(pageStack.size() - 1);
        }
    }

    /**
     * Reads the entry below the top, for example [4, 1, 3] gives 1; with fewer than two entries it
     * returns PAGE_FAST.
     */
    private int getPreviewPage() {
        if (pageStack.size() > 1) {
            return pageStack.get(pageStack.size() - 2);
        }
        return PAGE_FAST;
    }


    /**
     * Routes clicks from the bottom buttons and the fast-login icons. Both agreement checkboxes
     * are cleared first on every click, so after any switch the user must tick the agreement again
     * before PrivachCallback lets a login through.
     */
    @Override
    public void onClick(View v) {
        fendatro_cb_accept_agreement.setChecked(false);
        fendatro_cb_accept_agreement_2.setChecked(false);
        if (v == mButtonRight) {
            // The side buttons are told apart by their current text, which setButtom writes, so
            // these string literals must stay identical to the labels set there.
            if (mButtonRight.getText().equals("忘记密码")) {
                ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
                // After a successful password change, the account page reloads its data, but only
                // if it is still the page in the container.
                forgetPsdDialog.setPassWordCallback(new ForgetPsdDialog.Callback() {
                    @Override
                    public void changePsdSucceed() {
                        View childView = mBaseChildView.getChildAt(0);
                        if (childView instanceof LoginByAccountView) {
                            LoginByAccountView accountView = (LoginByAccountView) childView;
                            accountView.reFleshData();
                        }
                    }
                });
                forgetPsdDialog.show(mContext.getFragmentManager(), "forgetPsdDialog");
            } else if ("手机登录".equals(mButtonRight.getText().toString())) {
                setChildView(PAGE_PHONE_CODE);
                setButtom(PAGE_PHONE_CODE);
            } else if ("快速注册".equals(mButtonRight.getText().toString())) {
                setChildView(PAGE_REGISTER);
                setButtom(PAGE_REGISTER);
            } else if ("账号登录".equals(mButtonRight.getText().toString())) {
                setChildView(PAGE_ACCOUNT);
                setButtom(PAGE_ACCOUNT);
            }

        } else if (v == mButtonMiddle) {
            // When a FENDATRO_WXAPPID value is present, this dialog closes and a LoginSelectDialog
            // opens in its place; otherwise the middle button opens the phone-code page.
            if (WeiXinLogin) {
                dismissAllowingStateLoss();
                LoginSelectDialog loginSelectDialog = new LoginSelectDialog();
                loginSelectDialog.show(mContext.getFragmentManager(), "loginSelectDialog");
            } else {
                setChildView(PAGE_PHONE_CODE);
                setButtom(PAGE_PHONE_CODE);
            }
        } else if (v == mButtonLeft) {
            if ("手机登录".equals(mButtonLeft.getText().toString())) {
                setChildView(PAGE_PHONE_CODE);
                setButtom(PAGE_PHONE_CODE);
            } else if ("快速注册".equals(mButtonLeft.getText().toString())) {
                setChildView(PAGE_REGISTER);
                setButtom(PAGE_REGISTER);
            }
        } else if (v == mButtonLeft2) {
            setChildView(PAGE_REGISTER);
            setButtom(PAGE_REGISTER);
        } else if (v == mButtonKefu) {
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(mContext.getFragmentManager(),"contactCustomerServicesDialog");
        } else if (v == fendatro_ll_forget_password || v == fendatro_ll_forget_password_2) {
            ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
            forgetPsdDialog.setPassWordCallback(new ForgetPsdDialog.Callback() {
                @Override
                public void changePsdSucceed() {
                    View childView = mBaseChildView.getChildAt(0);
                    if (childView instanceof LoginByAccountView) {
                        LoginByAccountView accountView = (LoginByAccountView) childView;
                        accountView.reFleshData();
                    }
                }
            });
            forgetPsdDialog.show(mContext.getFragmentManager(), "forgetPsdDialog");
        } else if (v == fendatro_iv_fast_login_taptap) {
            dismissAllowingStateLoss();
            LoginSelectDialog loginSelectDialog = new LoginSelectDialog();
            loginSelectDialog.show(mContext.getFragmentManager(), "loginSelectDialog");
        } else if (v == fendatro_iv_fast_login_phone) {
            setChildView(PAGE_PHONE_CODE);
            setButtom(PAGE_PHONE_CODE);
        }
    }


    /**
     * When the FENDATRO_TABTAB_CLIENT_ID key is set, the account page is wired to the second login
     * button, which sits in fendatro_ll_type_2, the layout setTapLogin shows for that case.
     * Otherwise it uses the main image button. Code "30" is reported once the view has been handed
     * to onInflateFinishReport.
     */
    private View getAccountLoginView() {
        LoginByAccountView accountLoginView;
        if(taptapLogin){
            accountLoginView = new LoginByAccountView(mContext, fendatro_btn_login_account_2, new PrivachCallback());
        }else {
            accountLoginView = new LoginByAccountView(mContext, fendatro_btn_login_account, new PrivachCallback());
        }
        onInflateFinishReport(accountLoginView,"30");
        return accountLoginView;
    }

    /**
     * The phone page reports code "70" straight away through onReportInterval, not through
     * onInflateFinishReport as the other pages do.
     */
    private View getPhoneLoginView() {
        View phoneLoginView = new LoginByPhoneNunView(mContext, fendatro_btn_login_account, new PrivachCallback());
        LogReportUtils.getDefault().onReportInterval("70");
        return phoneLoginView;
    }

    private View getRegisterQuickView() {
        RegisterQuickView view = new RegisterQuickView(mContext, fendatro_btn_login_account, new PrivachCallback());
        onInflateFinishReport(view,"20");
        return view;
    }

    /**
     * FastLoginView reports back with a page code. -1 closes this dialog. Any other value restores
     * the normal layout and then opens that page, so the agreement row and switch buttons are
     * visible again before the new page appears.
     */
    private View getFastLoginView() {
        return new FastLoginView(mContext, new FastLoginView.DismissListener() {
            @Override
            public void onDismiss(int page) {
                if (page == -1) {
                    dismissAllowingStateLoss();
                } else {
                    //1 账号登陆 2 注册 3 手机登陆
                    changeLayoutAfterFastLoginView();
                    setChildView(page);
                    setButtom(page);
                }
            }
        });
    }

    /**
     * Hides the agreement row, the main login button and the switch bar, and gives the container a
     * weight of 100 so the fast-login page fills the dialog. The cast assumes the container's
     * parent is a LinearLayout.
     */
    private void changeLayoutBeforeFastLoginView() {
        //手机号隐私协议
        fendatro_linearlayout_checkbox_login1.setVisibility(View.GONE);
        fendatro_btn_login_account.setVisibility(View.GONE);
        //其他按钮
        fendatro_rl_swich_login_type.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) mBaseChildView.getLayoutParams()).weight = 100;
    }

    /**
     * Undoes changeLayoutBeforeFastLoginView: shows the three parts again and sets the container's
     * weight back to 2.5 so it shares space with them.
     */
    private void changeLayoutAfterFastLoginView() {
        //手机号隐私协议
        fendatro_linearlayout_checkbox_login1.setVisibility(View.VISIBLE);
        fendatro_btn_login_account.setVisibility(View.VISIBLE);
        //其他按钮
        fendatro_rl_swich_login_type.setVisibility(View.VISIBLE);
        ((LinearLayout.LayoutParams) mBaseChildView.getLayoutParams()).weight = 2.5f;
    }


    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Reports code "40" and stops EventBus delivery. Paths that call dismissAllowingStateLoss do
     * not pass through this method, so onDestroy unregisters again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        LogReportUtils.getDefault().onReportInterval("40");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 1 closes the dialog. Code 2 shows a toast and puts a new phone page in the container
     * directly, without pushing to pageStack or calling setButtom, so the bottom buttons keep
     * whatever state they had. Any other code is ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            mBaseChildView.addView(new LoginByPhoneNunView(mContext, fendatro_btn_login_account, new PrivachCallback()), getChildViewParams());
        }
    }

    /**
     * Runs once the layout is inflated. The order matters: views are looked up first, then the
     * metadata flags are read, and only then is the first page built, because getAccountLoginView
     * and setTapLogin depend on taptapLogin.
     */
    @Override
    public void initView(View root) {
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the FENDATRO_LOGIN_BAN_CLOSE metadata flag is true, the back key is consumed so
            // it cannot close the dialog; all other keys pass through.
            if (CommonUtils.getBooleanFromMateData(getActivity(), "FENDATRO_LOGIN_BAN_CLOSE")) {
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        // Registration is guarded so that running initView again does not register the fragment a
        // second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fendatro_tv_forget_pass = (TextView) root.findViewById(RUtils.addRInfo("id", "fendatro_tv_forget_pass"));
        wnazi_tv_accept_agreement_text = (TextView) root.findViewById(RUtils.addRInfo("id", "wnazi_tv_accept_agreement_text"));
        wnazi_tv_accept_agreement_text_2 = (TextView) root.findViewById(RUtils.addRInfo("id", "wnazi_tv_accept_agreement_text_2"));
        fendatro_ll_forget_password = (LinearLayout) root.findViewById(RUtils.addRInfo("id", "fendatro_ll_forget_password"));
        fendatro_ll_forget_password_2 = (LinearLayout) root.findViewById(RUtils.addRInfo("id", "fendatro_ll_forget_password_2"));

        // The layout id looked up here is fendatro_tv_left_icon, while the field is named
        // fendatro_iv_left_icon.
        fendatro_iv_left_icon = (ImageView) root.findViewById(RUtils.addRInfo("id", "fendatro_tv_left_icon"));
        fendatro_iv_right_icon = (ImageView) root.findViewById(RUtils.addRInfo("id", "fendatro_iv_right_icon"));
        fendatro_iv_title = (ImageView) root.findViewById(RUtils.addRInfo("id", "fendatro_ivbtn_title"));

        mBaseChildView = (LinearLayout) root.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
        fendatro_linearlayout_checkbox_login1 = (LinearLayout) root.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_checkbox_login1"));
        fendatro_rl_swich_login_type = (RelativeLayout) root.findViewById(RUtils.addRInfo("id", "fendatro_rl_swich_login_type"));
        mButtonRight = (TextView) root.findViewById(RUtils.addRInfo("id", "fendatro_tv_right"));
        mButtonMiddle = (TextView) root.findViewById(RUtils.addRInfo("id", "fendatro_tv_middle"));
        mButtonLeft = (TextView) root.findViewById(RUtils.addRInfo("id", "fendatro_tv_left"));
        mButtonLeft2 = (TextView) root.findViewById(RUtils.addRInfo("id", "fendatro_tv_left_2"));
        mButtonKefu = (TextView) root.findViewById(RUtils.addRInfo("id", "fendatro_tv_kefu"));
        mIVClose = (ImageView) root.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_close"));
        fendatro_logo = (ImageView) root.findViewById(RUtils.addRInfo("id", "fendatro_logo"));

        fendatro_btn_login_account = (ImageButton) root.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));

        fendatro_cb_accept_agreement = (CheckBox) root.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        fendatro_atv_agreement = (AgreementTextView) root.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));

        fendatro_ll_title = root.findViewById(RUtils.addRInfo("id", "fendatro_ll_title"));
        fendatro_ll_type_1 = root.findViewById(RUtils.addRInfo("id", "fendatro_ll_type_1"));
        fendatro_ll_type_2 = root.findViewById(RUtils.addRInfo("id", "fendatro_ll_type_2"));
        fendatro_iv_fast_login_phone = root.findViewById(RUtils.addRInfo("id", "fendatro_iv_fast_login_phone"));
        fendatro_iv_fast_login_taptap = root.findViewById(RUtils.addRInfo("id", "fendatro_iv_fast_login_taptap"));
        fendatro_btn_login_account_2 = root.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account_2"));
        fendatro_cb_accept_agreement_2 = (CheckBox) root.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement_2"));
        fendatro_atv_agreement_2 = (AgreementTextView) root.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement_2"));

        // When the FENDATRO_BANSHUBAO metadata flag is true, the logo and the customer-service
        // button are made invisible but still take up their space.
        boolean banshubao = CommonUtils.getBooleanFromMateData(mContext, "FENDATRO_BANSHUBAO");
        if (banshubao) {
            fendatro_logo.setVisibility(View.INVISIBLE);
            mButtonKefu.setVisibility(View.INVISIBLE);
        }

        // One listener serves both agreement views. Each link opens a web dialog only after the
        // initialisation info has loaded; before that, clicks do nothing.
        AgreementTextView.OnAgreementClickListener listener = new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean initialation_info = BaseInfo.initialation.getInfo();
                clickAgreement(initialation_info.getOnly_agreement(), "用戶协议");
            }

            @Override
            public void onPrivacyClick() {
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean initialation_info = BaseInfo.initialation.getInfo();
                clickAgreement(initialation_info.getOnly_privacy(), "隐私政策");
            }
        };
        fendatro_atv_agreement.setListener(listener);

        fendatro_atv_agreement_2.setListener(listener);

        fendatro_iv_fast_login_taptap.setOnClickListener(this);
        fendatro_iv_fast_login_phone.setOnClickListener(this);

        fendatro_ll_forget_password.setOnClickListener(this);
        fendatro_ll_forget_password_2.setOnClickListener(this);
        if (mButtonRight != null) mButtonRight.setOnClickListener(this);
        if (mButtonLeft != null) mButtonLeft.setOnClickListener(this);
        if (mButtonLeft2 != null) mButtonLeft2.setOnClickListener(this);
        if (mButtonMiddle != null) mButtonMiddle.setOnClickListener(this);
        mButtonKefu.setOnClickListener(this);

        // An empty or missing metadata value leaves the flag false. The results of these checks
        // decide which account-page layout and login button are used and what the middle button
        // does.
        String FENDATRO_TABTAB_CLIENT_ID = CommonUtils.getStringFromMateData(mContext, "FENDATRO_TABTAB_CLIENT_ID");
        taptapLogin = !TextUtils.isEmpty(FENDATRO_TABTAB_CLIENT_ID);


        String wxappid = CommonUtils.getStringFromMateData(mContext, "FENDATRO_WXAPPID");
        WeiXinLogin = !TextUtils.isEmpty(wxappid);

        // The container gets the dp6 top margin only in the layout without the second login type.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mBaseChildView.getLayoutParams();
        if(!taptapLogin){
            margin.topMargin=getResources().getDimensionPixelSize(RUtils.addRInfo("dimen", "dp6"));
        }

        int pageType = PAGE_FAST;
        Bundle args = getArguments();
        // Without arguments or a type in them, loginType stays empty and none of the LoginControl
        // types match, so the fast page is shown.
        String loginType = "";
        if (args != null) {
            loginType = args.getString("type", "");
        }

        if (loginType.equals(LoginControl.PAGE_LOGIN_ACCOUNT)) {
            pageType = PAGE_ACCOUNT;
        } else if (loginType.equals(LoginControl.PAGE_LOGIN_PHONE)) {
            pageType = PAGE_PHONE_CODE;
        } else if (loginType.equals(LoginControl.PAGE_REGISTER)) {
            pageType = PAGE_REGISTER;
        } else {
            pageType = PAGE_FAST;
        }

        setChildView(pageType);
        setButtom(pageType);

        // The close icon is the only view that uses this listener, and it dismisses through
        // dismiss(), so the "40" report is sent.
        CloseOrBackListener closeOrBackListener = new CloseOrBackListener();
        mIVClose.setOnClickListener(closeOrBackListener);

        // Tablets use the smaller sp10 dimension, other devices sp12. setTextSize takes the value
        // in pixels because getDimensionPixelSize has already converted it.
        int textSize = getResources().getDimensionPixelSize(RUtils.addRInfo("dimen", "sp12"));
        if (ScreenUtils.isTablet(mContext)) {
            textSize = getResources().getDimensionPixelSize(RUtils.addRInfo("dimen", "sp10"));
        }
        fendatro_tv_forget_pass.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        wnazi_tv_accept_agreement_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        wnazi_tv_accept_agreement_text_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        fendatro_atv_agreement.setPrivacyTextsize(textSize);
        fendatro_atv_agreement.setAgreementTextsize(textSize);
        fendatro_atv_agreement_2.setPrivacyTextsize(textSize);
        fendatro_atv_agreement_2.setAgreementTextsize(textSize);


    }

    //1 账号登陆 2 注册 3 手机
    private void setChildView(int mode) {
        View view;
        if (mode == PAGE_PHONE_CODE) {
            view = getPhoneLoginView();
            pageStack.add(PAGE_PHONE_CODE);
        } else if (mode == PAGE_ACCOUNT) {
            view = getAccountLoginView();
            pageStack.add(PAGE_ACCOUNT);
        } else if (mode == PAGE_REGISTER) {
            view = getRegisterQuickView();

            pageStack.add(PAGE_REGISTER);
        } else {
            changeLayoutBeforeFastLoginView();
            view = getFastLoginView();
            pageStack.add(PAGE_FAST);
        }
        mBaseChildView.removeAllViews();
        mBaseChildView.addView(view, getChildViewParams());
    }

    /**
     * Does nothing at all, including the setTapLogin call, until BaseInfo.initialation and its
     * info are loaded. The forget-password layout is visible only on the account page. The
     * fast-login page changes nothing but that visibility and then setTapLogin.
     */
    private void setButtom(int mode) {
        if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
            return;
        }
        Initialation.InfoBean initialation_info = BaseInfo.initialation.getInfo();
        fendatro_ll_forget_password.setVisibility(mode == PAGE_ACCOUNT ? View.VISIBLE : View.INVISIBLE);
        if (mode == PAGE_PHONE_CODE) {
            mButtonMiddle.setVisibility(View.GONE);
            // With can_normal_reg equal to 0, the quick-register button is hidden: the left button
            // on the phone page and the right button on the account page.
            if (initialation_info.getCan_normal_reg() == 0) {
                mButtonLeft.setVisibility(View.INVISIBLE);
                fendatro_iv_left_icon.setVisibility(View.INVISIBLE);
            } else {
                mButtonLeft.setVisibility(View.VISIBLE);
                fendatro_iv_left_icon.setVisibility(View.VISIBLE);
            }
            mButtonRight.setVisibility(View.VISIBLE);
            fendatro_iv_right_icon.setVisibility(View.VISIBLE);
            mButtonLeft.setText("快速注册");
            mButtonRight.setText("账号登录");
            fendatro_iv_left_icon.setImageResource(RUtils.addRInfo("drawable", "fendatro_icon_little_fast_login"));
            fendatro_iv_right_icon.setImageResource(RUtils.addRInfo("drawable", "fendatro_icon_little_phone"));
            fendatro_btn_login_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_text_login"));

        } else if (mode == PAGE_REGISTER) {
            mButtonLeft.setVisibility(View.INVISIBLE);
            mButtonRight.setVisibility(View.INVISIBLE);
            fendatro_iv_left_icon.setVisibility(View.INVISIBLE);
            fendatro_iv_right_icon.setVisibility(View.INVISIBLE);

            fendatro_btn_login_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_text_register"));

        } else if (mode == PAGE_ACCOUNT) {

            if (initialation_info.getCan_normal_reg() == 0) {
                mButtonRight.setVisibility(View.INVISIBLE);
                fendatro_iv_right_icon.setVisibility(View.INVISIBLE);
            } else {
                mButtonRight.setVisibility(View.VISIBLE);
                fendatro_iv_right_icon.setVisibility(View.VISIBLE);
            }
            mButtonLeft.setVisibility(View.VISIBLE);
            fendatro_iv_left_icon.setVisibility(View.VISIBLE);
            mButtonLeft.setText("手机登录");
            mButtonRight.setText("快速注册");
            fendatro_iv_left_icon.setImageResource(RUtils.addRInfo("drawable", "fendatro_icon_little_phone"));
            fendatro_iv_right_icon.setImageResource(RUtils.addRInfo("drawable", "fendatro_icon_little_fast_login"));
            fendatro_btn_login_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_text_login"));


        }
        setTapLogin();
    }

    /**
     * Shows fendatro_ll_type_2 only when the FENDATRO_TABTAB_CLIENT_ID key was set and the account
     * page is in the container; otherwise fendatro_ll_type_1 is shown. This reads the current
     * child, so it must run after setChildView has swapped the page.
     */
    private void setTapLogin(){
        if(taptapLogin && isAccountView()){
            fendatro_ll_type_1.setVisibility(View.GONE);
            fendatro_ll_type_2.setVisibility(View.VISIBLE);
        }else {
            fendatro_ll_type_1.setVisibility(View.VISIBLE);
            fendatro_ll_type_2.setVisibility(View.GONE);
        }
    }




    /**
     * An empty or null URL opens nothing. The title goes to WebViewDialog as the "title" argument,
     * and the URL is passed as the fragment tag for show.
     */
    private void clickAgreement(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        WebViewDialog dialog = new WebViewDialog();
        dialog.setArguments(bundle);
        dialog.show(mContext.getFragmentManager(), url);
    }

    private class CloseOrBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == mIVClose) {
                dismiss();
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_login_child";
    }

    /**
     * Checks the checkbox that belongs to the visible layout, using the same condition as
     * setTapLogin: the second checkbox for the account page when the FENDATRO_TABTAB_CLIENT_ID key
     * was set, otherwise the first.
     */
    class PrivachCallback implements PrivacymentListener {
        @Override
        public boolean checkPrivacyment() {
            if(taptapLogin&&isAccountView()){
                return fendatro_cb_accept_agreement_2.isChecked();
            } else {
                return fendatro_cb_accept_agreement.isChecked();
            }

        }
    }

    interface PrivacymentListener {
        boolean checkPrivacyment();
    }

    /**
     * Keeps its inflated view across onCreateView calls and detaches it from any old parent before
     * returning it, since a view can have only one parent.
     */
    public static class HistoryAnnouncementFragment extends Fragment {

        private View mConvertView;
        private Context mContext;
        private ListView fendatro_lv_history_announcement;

        @Override
        public void onAttach(Activity context) {
            super.onAttach(context);
            mContext = context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mConvertView == null) {
                int layoutId = RUtils.addRInfo("layout", "fendatro_fragment_history_announce");
                mConvertView = inflater.inflate(layoutId, null);
            }
            ViewGroup viewGroup = (ViewGroup) mConvertView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mConvertView);
            }
            initView();
            return mConvertView;
        }

        /**
         * A new adapter is set on the list each time the view is created. convert does not bind
         * anything to the item views.
         */
        private void initView() {
            fendatro_lv_history_announcement = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_history_announcement"));

            CommonAdapter commonAdapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "fendatro_item_history_announcement")) {
                @Override
                public void convert(ViewHolder viewHolder, String item, int position, View convertView) {

                }
            };
            fendatro_lv_history_announcement.setAdapter(commonAdapter);
        }
    }


    /**
     * EventBus
     * 搜索账号界面关闭后刷新账号登录界面的数据
     */
    public void onEventMainThread(SearchAccountEvent event) {
        // Nothing is refreshed when the event does not signal a close or when a different page is
        // showing.
        if (event.isClose()) {
            View childView = mBaseChildView.getChildAt(0);
            if (childView instanceof LoginByAccountView) {
                LoginByAccountView accountView = (LoginByAccountView) childView;
                accountView.reFleshData();
            }
        }
    }

    /**
     * Clears the page views when the fragment's view is torn down; the null check covers teardown
     * before initView assigned the container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first child is checked, because setChildView keeps exactly one page in the
     * container.
     */
    private boolean isAccountView() {
        View view = mBaseChildView.getChildAt(0);
        return view instanceof LoginByAccountView;
    }

}
