/*
 * Shows a customer-service contact dialog whose rows come from a "kf" server request. initView
 * binds every row to this click listener, reports "540" for the inflated view and then starts the
 * request. On success the response is kept in kfResult and each contact row is set VISIBLE only
 * when its server field is non-empty and not "0"; the suggestion box depends on BaseInfo instead.
 * Clicks open the dialer, a QQ or QQ-group intent, or CommonWebActivity. The feedback URL is built
 * by replacing __NAME__ tokens with user and role values from SDK.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.KfResult;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {
    private RelativeLayout fendatro_rl_call_phone;
    private TextView fendatro_tv_account;
    private ImageView fendatro_iv_back_dia;
    private RelativeLayout fendatro_rl_add_qq_group;
    private RelativeLayout fendatro_rl_add_qq;
    private TextView fendatro_tv_add_qq;
    /**
     * Null until the "kf" request succeeds; every click branch checks it before reading getInfo().
     */
    private KfResult kfResult;

    private RelativeLayout fendatro_rl_contact_online;
    private RelativeLayout fendatro_rl_suggestion_box;

    private TextView fendatro_tvcontact_online;
    /**
     * Hidden on the online-contact click, together with a CustomRedDotEvent(false) post.
     */
    private ImageView fendatro_iv_contact_online_reddot;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        String account;
        // The account label is only looked up when a non-empty "account" argument is present, so
        // fendatro_tv_account stays null otherwise.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("account"))) {
            account = getArguments().getString("account");
            fendatro_tv_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_account"));
            fendatro_tv_account.setVisibility(View.VISIBLE);
            fendatro_tv_account.setText ("账号:"+account);
        }

        fendatro_rl_call_phone = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_call_phone"));
        fendatro_rl_call_phone.setOnClickListener(this);

        fendatro_iv_back_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);

        fendatro_rl_add_qq = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_add_qq"));
        fendatro_tv_add_qq = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_add_qq"));
        fendatro_rl_add_qq.setOnClickListener(this);

        fendatro_rl_contact_online = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_contact_online"));
        fendatro_rl_contact_online.setOnClickListener(this);
        fendatro_iv_contact_online_reddot = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_contact_online_reddot"));

        fendatro_rl_add_qq_group = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_add_qq_group"));
        fendatro_rl_add_qq_group.setOnClickListener(this);
        fendatro_rl_suggestion_box = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_suggestion_box"));
        fendatro_rl_suggestion_box.setOnClickListener(this);

        // Reported before initData so it is sent even when the request later fails.
        onInflateFinishReport(view, "540");
        // Must run after all findViewById calls, because the success callback writes to the row
        // fields and fendatro_tv_add_qq.
        initData();
    }

    private void initData() {
        // Both the success and error paths cancel LoadingDialog, so the progress dialog opened by
        // isShowprogressDia is closed either way.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("kf")
                .isShowprogressDia(mContext, true, "正在请求数据")
                .build()
                .execute(new CallBackAdapter<KfResult>(KfResult.class) {
                    @Override
                    protected void onNext(KfResult t) {
                        LoadingDialog.cancelDialogForLoading();
                        initGetGameCss(t);
                        fendatro_tv_add_qq.setText ("添加客服QQ");
                    }

                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String requestId) {
                        LoadingDialog.cancelDialogForLoading();
                    }
                });
    }

    /**
     * Treats "0" the same as empty. For example, getKfq() of "0" leaves the QQ row as the layout
     * has it, while "12345" shows it. The QQ row's visibility uses getKfq(), but its click reads
     * getKfq_url().
     */
    private void initGetGameCss(KfResult t) {
        kfResult = t;
        if (TextUtils.isEmpty(t.getInfo().getPyq_url()) || t.getInfo().getPyq_url().equals("0")) {
            //服务器没配置时不显示服务按钮
        } else {
            fendatro_rl_add_qq_group.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(t.getInfo().getKfq()) || t.getInfo().getKfq().equals("0")) {
            //服务器没配置时不显示服务按钮
        } else {
            fendatro_rl_add_qq.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(t.getInfo().getKft()) || t.getInfo().getKft().equals("0")) {
            //服务器没配置时不显示服务按钮
        } else {
            fendatro_rl_call_phone.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(t.getInfo().getContactURL()) || t.getInfo().getContactURL().equals("0")) {
            //服务器没配置时不显示服务按钮
        } else {
            fendatro_rl_contact_online.setVisibility(View.VISIBLE);
        }

        // Uses static BaseInfo values, not the response, but is still only evaluated after the
        // request succeeds.
        if (BaseInfo.feedback_status != 0 && !TextUtils.isEmpty(BaseInfo.feedback_url)) {
            fendatro_rl_suggestion_box.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Branches compare view identity against the bound fields, so each row needs its own
        // field.
        if (v == fendatro_rl_call_phone) {
            // "550" is reported on every tap; "560" only when startActivity did not throw and at
            // least one activity resolves the intent.
            LogReportUtils.getDefault().onReportInterval("550");
            try {
                // Re-checked on click because kfResult stays null until the "kf" request
                // succeeds.
                if (kfResult != null && kfResult.getInfo() != null && !TextUtils.isEmpty(kfResult.getInfo().getKft())) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + kfResult.getInfo().getKft()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Runs after startActivity, so if that throws, the catch shows the no-phone
                    // toast and "560" is skipped.
                    final PackageManager packageManager = getActivity().getPackageManager();

                    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (resolveInfos != null && resolveInfos.size() > 0)
                        LogReportUtils.getDefault().onReportInterval("560");
                } else {
                    ToastUtils.toastShow(mContext, "数据异常");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Intent.ACTION_DIAL:  " + e.getMessage().toString());
                ToastUtils.toastShow(mContext, "该设备暂不支持电话功能");
            }
        } else if (v == fendatro_rl_add_qq) {
            LogReportUtils.getDefault().onReportInterval("570");
            try {
                if (kfResult != null && kfResult.getInfo() != null && !TextUtils.isEmpty(kfResult.getInfo().getKfq_url())) {
                    // Opens getKfq_url() with whatever app handles it. "580" follows the same rule
                    // as "560" above.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(kfResult.getInfo().getKfq_url()));
                    startActivity(intent);//activity
                    final PackageManager packageManager = getActivity().getPackageManager();// 获取packagemanager
                    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (resolveInfos != null && resolveInfos.size() > 0)
                        LogReportUtils.getDefault().onReportInterval("580");
                } else {
                    ToastUtils.toastShow(mContext, "数据异常");
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        } else if (v == fendatro_rl_contact_online) {
            LogReportUtils.getDefault().onReportInterval("610");
            if (kfResult != null && kfResult.getInfo() != null && !TextUtils.isEmpty(kfResult.getInfo().getContactURL())) {
                // The dot is cleared locally and the event is posted, so any subscriber can clear
                // its own dot too.
                fendatro_iv_contact_online_reddot.setVisibility(View.GONE);
                EventBus.getDefault().post(new CustomRedDotEvent(false));
                // Besides the URL, the web activity receives "620" as its "action" extra.
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class)
                        .putExtra("url", kfResult.getInfo().getContactURL())
                        .putExtra("action", "620"));
            } else {
                ToastUtils.toastShow(mContext, "数据异常");
            }

        } else if (v == fendatro_rl_add_qq_group) {
            LogReportUtils.getDefault().onReportInterval("590");
            initQqGroup();
        } else if (v == fendatro_iv_back_dia) {
            dismiss();
        } else if (v ==  fendatro_rl_suggestion_box) {
            // Read at click time, not from kfResult; an empty URL makes the tap do nothing, and no
            // report is sent for this row.
            String url = BaseInfo.feedback_url;
            if (!TextUtils.isEmpty(url)) {
                // With a URL of "a?app=__APPID__&u=__USER_ID__", an app id of 10 and a user id of
                // 7, this yields "a?app=10&u=7".
                url = change(url, makeSuggestionParmas());
                Log.i("suggestion box url is built");
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class)
                        .putExtra("url", url));
            }
        }

    }

    /**
     * The intent has only data and no action, so startActivity picks a handler from the URI alone;
     * a failure shows the QQ toast.
     */
    private void initQqGroup() {
        if (kfResult != null && kfResult.getInfo() != null) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(kfResult.getInfo().getPyq_url()));
            try {
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        } else {
            ToastUtils.toastShow(mContext, "数据异常");
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_contact_customer";
    }


    /**
     * @param str 默认原始的url
     */
    public String change(String str, Map<String, String> params) {
        // Any token starts with "__", so a string without "_" cannot contain one and is returned
        // unchanged.
        if (!str.contains("_")) {
            return str;
        }
        // The reluctant ".*?" stops at the first closing "__", so "__USER_ID__" matches as one
        // token, inner underscore included.
        String token_reg = "__.*?__";
        Pattern token_regex = Pattern.compile(token_reg);
        Matcher matcher = token_regex.matcher(str);
        // The matcher scans the original string, so replacements written into str do not shift it.
        // String.replace swaps every occurrence of the token, which makes repeated matches
        // harmless.
        while (matcher.find()) {
            String key_str = matcher.group();
            System.out.println("key = " + key_str);
            // Keys in makeSuggestionParmas include the surrounding underscores, so the whole match
            // is the lookup key; unknown tokens stay in the URL as literal text.
            String trueValue = params.get(key_str);
            if (trueValue != "" && trueValue != null) {
                // Encoded, so a value with "&", "#" or a space stays one query value.
                str = str.replace(key_str, Uri.encode(trueValue));
            }
        }
        return str;
    }


    /**
     * Builds the token map for change(). User fields are added only when a user is logged in (the
     * login dialog opens this dialog before any login), role and server fields only when role data
     * exists; otherwise those tokens stay literal in the URL.
     */
    public Map<String, String> makeSuggestionParmas() {
        Map<String, String> map = new HashMap<>();
        // The app id is the only entry that is always present.
        map.put("__APPID__", BaseInfo.gAppId);
        Log.i("BaseInfo.gAppId 1 = " + BaseInfo.gAppId);
        SDKUser user = SDK.getInstance().getUser();
        if (user != null) {
            map.put("__USER_ID__", user.getUserID());
            map.put("__USERNAME__", user.getUsername());
            map.put("__TOKEN__", user.getToken());
        }

        ActivityRoleData activityRoleData = SDK.getInstance().getActivityRoleData();
        // Returning early keeps the user entries already added.
        if(activityRoleData == null) {
            return map;
        }
        map.put("__ROLE_ID__", activityRoleData.getRoleId());
        map.put("__ROLE_NAME__", activityRoleData.getRoldName());
        map.put("__SERVER_ID__", activityRoleData.getServerId());
        map.put("__SERVER_NAME__", activityRoleData.getServerName());

        return map;
    }
}
