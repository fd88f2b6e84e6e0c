/*
 * Builds the quick-login page: it shows one remembered account, lets the user pick or remove
 * others from a drop-down list, and sends a login request with the chosen name and stored
 * password. For channels "1" and "67" the account list comes from the local cache; for other
 * channels it comes from an asynchronous getuuid request. The fields uname, password and mList are
 * shared by setup, the popup adapter and the login code. Every login path ends in loginInternal,
 * reached directly or after one of two verification flows, and a finished web verification adds
 * ticket fields to the request. The phone and account buttons hand control back to the host
 * through DismissListener.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.TicketData;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.model.GetUuidAccount;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;

import java.util.Collections;
import java.util.List;

/**
 * 一键登陆
 */

public class FastLoginView extends FrameLayout implements View.OnClickListener, VerifyWebDialog.ITicketDataResult {

    private View mView;
    private TextView mTV_Account;
    private LinearLayout mLayout;
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_AccountMore;
    private PopupWindow pop;
    private Activity mActivity;
    private LoginHistoryAdapter mAdapter;
    private ListView mListView;
    /**
     * Holds the history shown in the drop-down, newest first after reversal. getHistroyAccount,
     * the getuuid reply and popup actions replace it, and the adapter reads it on every redraw.
     */
    private List<LoginInfo> mList;
    private GetUuidAccount getUuidBean;
    private DismissListener dismissListener;
    private ImageView fendatro_account_fast_enter;
    private CheckBox fendatro_cb_accept_agreement;
    private ImageView fendatro_iv_fast_login_phone;
    private ImageView fendatro_iv_fast_login_account;
    private boolean isTapTap;

    /**
     * uname and password are the credentials loginInternal sends. They are filled from history or
     * the server list, or by picking an entry, and become empty when the shown entry is deleted.
     */
    private String uname;
    private String password;
    private AgreementTextView fendatro_atv_agreement;
    /**
     * These three are set only by onTicketData and are never reset, so a later login still sends
     * the last ticket.
     */
    private String auth_csession_id;
    private String auth_sig;
    private String auth_token;

    public FastLoginView(Activity context, DismissListener dismissListener) {
        super(context);
        this.mActivity = context;
        this.dismissListener = dismissListener;
        // View.inflate with a root attaches the layout and returns that root, so mView is this
        // view and the lookups below search its children.
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_fast"), this);
        //是否TapTap登陆
        isTapTap = !TextUtils.isEmpty(CommonUtils.getStringFromMateData(mActivity,"FENDATRO_TABTAB_CLIENT_ID"));
        initView();
    }

    private void initView() {
        mTV_Account = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_account_login_account"));
        mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_account"));
        mIV_DeleteAccount.setOnClickListener(this);

        mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_more"));
        mIV_AccountMore.setOnClickListener(this);

        fendatro_account_fast_enter = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_fast_enter"));
        fendatro_account_fast_enter.setOnClickListener(this);

        fendatro_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));

        fendatro_iv_fast_login_phone = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_iv_fast_login_phone"));
        fendatro_iv_fast_login_phone.setOnClickListener(this);

        fendatro_iv_fast_login_account = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_iv_fast_login_account"));
        fendatro_iv_fast_login_account.setOnClickListener(this);
        if(isTapTap){
            fendatro_iv_fast_login_account.setBackgroundResource(RUtils.addRInfo("drawable","fendatro_btn_login_tap"));
            fendatro_iv_fast_login_account.setImageAlpha(1);
        }
        if (isFendatro()) {
            // The cache path runs at once. The last-login entry is taken before getHistroyAccount
            // reverses mList, and uname and password are set even when the list is empty.
            final LoginInfo ret = getHistroyAccount();
            uname = ret.getU();
            password = ret.getP();
            if (mList != null && mList.size() != 0) {
                // The name is set once, after the first layout pass, and the listener then removes
                // itself. The method used for removal depends on the API level:
                // removeGlobalOnLayoutListener is used below Jelly Bean.
                mTV_Account.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mTV_Account.setText(ret.getU());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mTV_Account.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mTV_Account.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }

        } else {
            // Other channels fill the shown account, uname and password only when the getuuid
            // reply arrives. Until then a login attempt stops at the "no account" toast.
            initServerAccount();
        }

        mTV_Account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = mTV_Account.getText().toString();
                // Any focus change closes the drop-down. Because closePopWindow clears pop, the
                // next open builds a new PopupWindow.
                closePopWindow();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }
        });

        // The shown account is cleared only when the cache has no usable first name and
        // FENDATRO_ISUPDATA_ACCOUNT is set. The flag is then reset, so this happens once per time it
        // is set.
        List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormCache();
        if ((loginInfoList == null || loginInfoList.size() == 0 || TextUtils.isEmpty(loginInfoList.get(0).getU()))
                && Constants.FENDATRO_ISUPDATA_ACCOUNT) {
            mTV_Account.setText("");
            Constants.FENDATRO_ISUPDATA_ACCOUNT = false;
        }

        fendatro_atv_agreement = (AgreementTextView) findViewById(RUtils.addRInfo("id","fendatro_atv_agreement"));
        fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                // Both links do nothing until BaseInfo.initialation and its info are loaded. An
                // empty URL from the info also does nothing, inside clickAgreement.
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean initialation_info = BaseInfo.initialation.getInfo();
                clickAgreement(initialation_info.getOnly_agreement(),"用戶协议");
            }

            @Override
            public void onPrivacyClick() {
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean initialation_info = BaseInfo.initialation.getInfo();
                clickAgreement(initialation_info.getOnly_privacy(),"隐私政策");
            }
        });
        // The sp12 dimension is read as pixels, and the setters apply it as pixels, so the size is
        // not scaled a second time.
        int agreementPrivacyTextSize = getResources().getDimensionPixelSize(RUtils.addRInfo("dimen","sp12"));
        fendatro_atv_agreement.setPrivacyTextsize(agreementPrivacyTextSize);
        fendatro_atv_agreement.setAgreementTextsize(agreementPrivacyTextSize);
    }

    private void clickAgreement(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The title goes into the dialog arguments under "title", while the URL is passed only as
        // the fragment tag of show().
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        WebViewDialog webViewDialog = new WebViewDialog();
        webViewDialog.setArguments(bundle);
        webViewDialog.show(mActivity.getFragmentManager(), url);
    }


    @Override
    public void onClick(View view) {
        if (view == fendatro_account_fast_enter) {
            if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                return;
            }
            Initialation.InfoBean initialation_info = BaseInfo.initialation.getInfo();
            // Check_login_virtual 1 with type 1 and a non-empty URL opens the web check, whose
            // result comes back in onTicketData. Check 1 with type 2 runs the native verification.
            // Check 0 logs in at once. Any other mix, such as check 1, type 1 with an empty URL,
            // does nothing.
            if (initialation_info.getCheck_login_virtual() == 1 && initialation_info.getVirtual_check_type() == 1 && !TextUtils.isEmpty(initialation_info.getCheck_login_virtual_url())) {
                VerifyWebDialog verifyWebDialog = new VerifyWebDialog(initialation_info.getCheck_login_virtual_url(),this);
                verifyWebDialog.show(mActivity.getFragmentManager(),"verifyDialog");
                // The dialog cannot be cancelled, so it closes only through its own flow.
                verifyWebDialog.setCancelable(false);
            } else if (initialation_info.getCheck_login_virtual() == 1 && initialation_info.getVirtual_check_type() == 2){
                initVerification();
            } else if (initialation_info.getCheck_login_virtual() == 0){
                loginInternal();
            }
        } else if (view == mIV_DeleteAccount) {
            // Clearing the text does not clear uname or password, so a login right after still
            // uses the previous account.
            mTV_Account.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);
        } else if (view == mIV_AccountMore) {
            clickLoginMore();
        } else if (view == fendatro_iv_fast_login_phone) {
            // The phone button opens the phone page and the account button the account page. With
            // TapTap, -1 is sent before the TapTap selection dialog is shown.
            dismissListener.onDismiss(LoginDialog.PAGE_PHONE_CODE);
        } else if (view == fendatro_iv_fast_login_account) {
            //TapTap登录
            if (isTapTap) {
                dismissListener.onDismiss(-1);
                LoginSelectDialog loginSelectDialog = new LoginSelectDialog();
                loginSelectDialog.show(mActivity.getFragmentManager(), "loginSelectDialog");
            } else {
                dismissListener.onDismiss(LoginDialog.PAGE_ACCOUNT);
            }

        }
    }

    /**
     * Both checks run before any request is made: empty credentials first, then the unchecked
     * agreement box, each ending with a toast.
     */
    private void loginInternal() {
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(password)) {
            ToastUtils.toastShow(mActivity,"没有账号");
            return;
        }
        if (!fendatro_cb_accept_agreement.isChecked()) {
            ToastUtils.toastShow(mActivity,"请先勾选同意用户协议及隐私协议");
            return;
        }
        final PostFormBuilder  postFormBuilder = HttpUtils.getInstance().postBASE_URL();
        // Ticket fields are added only when all three are non-empty, which means only after
        // onTicketData has run.
        if(!TextUtils.isEmpty(auth_csession_id)&&!TextUtils.isEmpty(auth_sig)&&!TextUtils.isEmpty(auth_token)){
            postFormBuilder
                    .addParams("auth_csession_id", auth_csession_id)
                    .addParams("auth_sig", auth_sig)
                    .addParams("auth_token",auth_token);
        }
        // The type follows the stored password length alone. A 32-character value sends "2"; any
        // other length, for example 8, sends "1".
        int type = 1;
        if (password.length() == 32) {
            type = 2;
        }
        postFormBuilder.addDo("login")
                .isShowprogressDia(mActivity,true, mActivity.getString(RUtils.addRInfo(mActivity,"string", "fendatro_logining")))
                .addParams("uname", uname)
                .addParams("pwd", password)
                .addParams("type", type + "")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn results) {
                        // A reply without info shows a failure toast and changes nothing. A reply
                        // with info is stored in BaseInfo.loginReturn before the float is started
                        // and the account is saved.
                        if (results.getInfo() != null) {
                            BaseInfo.loginReturn = results;
                            LoginControl.getInstance().startFloatAndSaveAccount(mActivity,
                                    results, password, true, "1", "LOGIN_BY_ACCOUNT");
                        } else {
                            ToastUtils.toastShow(mActivity,"登录失败");
                        }
                    }

                    // An error reply that parses into a LoginReturn is passed with its info to
                    // openFCM.
                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        //开启防沉迷
                        AuthenticationNoticeDialogn.openFCM(mActivity, loginReturn, loginReturn.getInfo());
                    }
                });
    }

    protected void clickLoginMore() {
        // With no history entries the arrow does nothing, so the drop-down never opens on an empty
        // list.
        if (mList == null || mList.size() < 1) {
            return;
        }

        if (pop == null) {
            // The adapter and ListView are built only once and reused by every later PopupWindow.
            // The empty header and footer views exist so that dividers are drawn above the first
            // row and below the last.
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                //底部分割线显示，默认false
                mListView.setFooterDividersEnabled(true);
                mListView.setDivider(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_divider")));
                //头部分割线显示，默认false
                mListView.setHeaderDividersEnabled(true);

                mListView.addHeaderView(new View(mActivity));

                mListView.addFooterView(new View(mActivity));
                mListView.setAdapter(mAdapter);
            }

            Log.i("pop == null");
            // The popup matches the account row's width and is 3.5 times its height. For a row 120
            // px tall, that gives 420 px.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
            // Making the popup focusable and outside-touchable, with a transparent background,
            // lets a tap outside dismiss it. The dismiss listener then turns the arrow back to the
            // drop-down icon.
            pop.setOutsideTouchable(true);
            ColorDrawable drawble = new ColorDrawable(Color.TRANSPARENT);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(drawble);
            pop.showAsDropDown(mLayout);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Log.i("isShow dismiss");
                    mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropdown_icon"));
                }
            });
            mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
        } else {
            // When pop already exists, the arrow toggles it: a showing popup is dismissed, and a
            // hidden one is shown again with the up icon.
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                Log.i("!isShow");
                pop.showAsDropDown(mLayout);
                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
            }
        }
    }

    /**
     * Reloads mList from the cache and picks the last-login entry before reversing the list in
     * place. The returned entry therefore comes from the cache order, while mList ends up in
     * reverse order.
     */
    private LoginInfo getHistroyAccount() {
        mList = LoginInfoUtils.getLoginInfoFormCache();
        LoginInfo ret = LoginInfoUtils.getLastLoginInfo(mActivity, mList);
        Collections.reverse(mList);
        return ret;
    }

    class LoginHistoryAdapter extends BaseAdapter {
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public LoginHistoryAdapter() {
        }

        @Override
        public int getCount() {
            // Redraws read mList through this method. When deletions leave it empty, the open
            // popup is dismissed here.
            if (mList.size() == 0) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();

            Holder holder = null;
            // Rows are recycled: a new row builds its Holder and stores it as the tag, and a
            // reused row takes the Holder back. Listeners are set again for each position.
            if (convertView == null) {
                convertView = mInflater.inflate(RUtils.addRInfo("layout", "fendatro_login_history_popup"), null);
                holder = new Holder();

                holder.accountTextView = (TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_history_account"));
                holder.iv_del_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_iv_del_account"));
                holder.iv_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "iv_account"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (holder != null) {
                convertView.setId(position);
                holder.setId(position);
                Log.i("name : " + name);
                holder.accountTextView.setText(mList.get(position).getU());
                // name and password are captured per row. Choosing a row closes the popup and
                // makes that entry the credentials loginInternal will send.
                holder.accountTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        mTV_Account.setText(name);
                        uname = name;
                        FastLoginView.this.password = password;

                        // For channels "1" and "67", the chosen account is deleted and saved again
                        // with its cached icon and login way, and mList is reloaded and reversed,
                        // as in getHistroyAccount. Other channels keep the server's list.
                        if (isFendatro()) {
                            LoginInfo loginInfoCatched = LoginInfoUtils.getLoginInfoMatchedInCatch(name);
                            int iconId = loginInfoCatched.getIconId();
                            String loginWay = loginInfoCatched.getLoginWay();
                            LoginInfoUtils.delAccountFormCatch(mActivity, name);
                            LoginBox loginBox = new LoginBox(name, password, loginWay, iconId);
                            LoginInfoUtils.saveLoginInfoToCache(getContext(), loginBox, true);
                            mList = LoginInfoUtils.getLoginInfoFormCache();
                            Collections.reverse(mList);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
                if (!isFendatro()) {
                    holder.iv_del_account.setVisibility(View.GONE);
                } else {
                    holder.iv_del_account.setVisibility(View.VISIBLE);
                }

                holder.iv_del_account.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only channels "1" and "67" remove the entry from the cache and reload
                        // mList. For other channels the list stays as it is, and only the shown
                        // account is cleared.
                        if (isFendatro()) {
                            LoginInfoUtils.delAccountFormCatch(mActivity, name);
                            getHistroyAccount();
                        }
                        // The current credentials are cleared only when the deleted name equals
                        // the trimmed text on screen.
                        if (name.equals(mTV_Account.getText().toString().trim())) {
                            mTV_Account.setText("");
                            uname = "";
                            FastLoginView.this.password = "";
                        }
                        // Redrawing calls getCount, which closes the popup once the last entry is
                        // gone.
                        LoginHistoryAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        class Holder {
            TextView accountTextView;
            ImageView iv_del_account;
            ImageView iv_account;

            void setId(int position) {
                accountTextView.setId(position);
                iv_del_account.setId(position);
            }
        }

    }

    private void closePopWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            // pop is cleared only when it was showing. A hidden popup is kept and shown again by
            // clickLoginMore.
            pop = null;
        }
    }

    private void initServerAccount() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getuuid")
                .build()
                .execute(new CallBackAdapter<GetUuidAccount>(GetUuidAccount.class) {
                    @Override
                    protected void onNext(GetUuidAccount account) {
                        getUuidBean = account;
                        // An empty or null list leaves the shown account, uname and password
                        // unset. Otherwise the list is reversed before the last-login entry is
                        // chosen, the opposite order from the cache path.
                        mList = account.getLists();
                        if (mList == null || mList.size() == 0) {
                            return;
                        }
                        Collections.reverse(getUuidBean.getLists());
                        final LoginInfo ret = LoginInfoUtils.getLastLoginInfo(mActivity, getUuidBean.getLists());
                        mTV_Account.setText(ret.getU());
                        uname = ret.getU();
                        password = ret.getP();

                    }
                });

    }

    interface DismissListener {
        void onDismiss(int page);
    }

    /**
     * The web check's result is stored and login follows at once, so a completed check always
     * sends the request with the new ticket.
     */
    @Override
    public void onTicketData(TicketData ticketData) {
        auth_csession_id = ticketData.getCsession_id();
        auth_sig = ticketData.getSig();
        auth_token = ticketData.getToken();
        loginInternal();
    }
    private void initVerification() {
        VerificationCodeManager verificationCodeManager = new VerificationCodeManager(mActivity,
                new VerifyAfterListern() {
                    @Override
                    public void verifySuccessfully() {
                        loginInternal();
                    }

                    // A failed native verification does nothing, so the user stays on this page.
                    @Override
                    public void verificationFailed() {

                    }
                });
        verificationCodeManager.initLoad();
    }

    /**
     * BaseInfo.gChannelId must be non-null before any call, since equals is called on it directly.
     */
    private boolean isFendatro(){
        return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
    }
}
