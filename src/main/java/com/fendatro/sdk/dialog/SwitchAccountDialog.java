/*
 * Lists the accounts cached on the device, plus a trailing add-account row, and logs out through
 * the server before any switch. initView reads the cached login list and reverses it so that row 0
 * is the only one flagged as current. It binds the rows through a CommonAdapter and sends every
 * row click, and the switch button, into logout. On a successful "unlogin" response, logout
 * re-saves the chosen account's credentials when both are present, stores the "isautologin" flag
 * as false, dismisses the dialog, and reports the logout to SDK and then to the optional
 * LogOutListern.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.AccountUpResult;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwitchAccountDialog extends BaseDialogFullScreenFragment implements View.OnClickListener {
    /**
     * One list row: the drawable name for the avatar, the label text, the stored password and the
     * current flag. The add-account row reuses this type with an empty password and its own
     * drawable name.
     */
    class ItemBean {
        private String userHead;
        private String account;
        private String password;
        //是否是当前登录的账号
        private boolean currentAccount;

        public ItemBean(String userHead, String account, String password, boolean currentAccount) {
            this.userHead = userHead;
            this.account = account;
            this.password = password;
            this.currentAccount = currentAccount;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCurrentAccount(boolean currentAccount) {
            this.currentAccount = currentAccount;
        }

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        public String getUserHead() {
            return userHead;
        }

        public boolean isCurrentAccount() {
            return currentAccount;
        }
    }

    private Button fendatro_btn_account_switch;
    private TextView fendatro_tv_top_title;
    private ImageView fendatro_iv_back_dia;
    private ListView fendatro_lv_accounts;
    private TextView fendatro_tv_account;
    private ArrayList<ItemBean> itemBeans;
    private AccountUpResult accountUp;

    private CommonAdapter<ItemBean> commonAdapter;
    private LogOutListern logOutListern;

    public SwitchAccountDialog() {
    }

    /**
     * The listener is only invoked at the end of a successful logout callback, so it must be set
     * before the user taps anything.
     */
    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public void initView(View view) {
        fendatro_tv_top_title = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_tv_top_title.setOnClickListener(this);
        fendatro_iv_back_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);
        fendatro_lv_accounts = view.findViewById(RUtils.addRInfo("id", "fendatro_lv_accounts"));
        fendatro_tv_account = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_account"));
        fendatro_btn_account_switch = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_account_switch"));
        fendatro_btn_account_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(null, null);
            }
        });
        // The header shows the username only when SDK has a user whose username is non-empty;
        // otherwise the text from the layout stays.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
            fendatro_tv_account.setText(SDK.getInstance().getUser().getUsername());
        }

        List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormCache();
        // Reversing puts the entry stored last in the cache at row 0, the only row the loop flags
        // as current. For example, a cache of [a, b, c] becomes rows c (current), b, a, followed
        // by the add-account row.
        Collections.reverse(loginInfoList);
        itemBeans = new ArrayList<>();
        for (int i = 0; i < loginInfoList.size(); i++) {
            itemBeans.add(new ItemBean("fendatro_iv_account_holder", loginInfoList.get(i).getU(), loginInfoList.get(i).getP(), i == 0));
        }
        // The add-account row is always last and is recognised on click by its label text, not by
        // its position.
        itemBeans.add(new ItemBean("fendatro_iv_account_add", "添加账号", "", false));


        // Each row's drawable is resolved by name through RUtils, like the view ids. The status
        // text is shown only on the row flagged as current.
        commonAdapter = new CommonAdapter<ItemBean>(mContext, itemBeans, RUtils.addRInfo("layout", "fendatro_item_switch_account")) {
            @Override
            public void convert(ViewHolder holder, ItemBean itemBean, int position, View convertView) {
                ImageView iv_user_head = holder.getConvertView().findViewById(RUtils.addRInfo("id", "fendatro_iv_user_head"));
                TextView tv_account = holder.getConvertView().findViewById(RUtils.addRInfo("id", "fendatro_tv_account"));
                TextView tv_status = holder.getConvertView().findViewById(RUtils.addRInfo("id", "fendatro_tv_status"));
                iv_user_head.setImageResource(RUtils.addRInfo("drawable", itemBean.getUserHead()));
                tv_account.setText(itemBean.getAccount());
                tv_status.setVisibility(itemBean.currentAccount ? View.VISIBLE : View.GONE);
            }
        };
        fendatro_lv_accounts.setAdapter(commonAdapter);
        fendatro_lv_accounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemBean itemBean = itemBeans.get(position);
                if ("添加账号".equals(itemBean.getAccount())) {
                    logout(null, null);
                } else {
                    logout(itemBean.getAccount(), itemBean.getPassword());
                }
            }
        });
        onInflateFinishReport(view, "200");
    }

    /**
     * The account is re-saved only when both arguments are non-empty, so the null calls from the
     * switch button and the add row go straight to the logout steps. The progress dialog stays up
     * while the request runs.
     */
    private void logout(final String account, final String password) {
        HttpUtils.getInstance().postBASE_URL().addDo("unlogin").isShowprogressDia(mContext, true, "正在注销").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn results) {
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    // The account came from the same cache in initView, so this lookup finds the
                    // listed entry and copies its login way and icon id into the new LoginBox.
                    LoginInfo loginInfo = LoginInfoUtils.getLoginInfoMatchedInCatch(account);
                    LoginBox loginBox = new LoginBox(account, password, loginInfo.getLoginWay(), loginInfo.getIconId());
                    LoginInfoUtils.saveLoginInfoToCache(mContext, loginBox, true);
                }
                 /*logout success*/
                SPUtils.put(mContext, "isautologin", false);
                // The response arrives asynchronously, possibly after the host's state is saved;
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss would
                // throw then.
                dismissAllowingStateLoss();
                // SDK is told about the logout before the dialog's own listener, so both run in
                // this order on every successful logout.
                SDK.getInstance().onResult(SDK.CODE_LOGOUT_SUCCESS, "logout success");
                if (logOutListern != null) {
                    logOutListern.logOut();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title view is wired to this same handler, but only the back image reacts; clicks on
        // the title do nothing.
        if (fendatro_iv_back_dia == v) {

            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {

        return "fendatro_dialog_switch_account";
    }


}
