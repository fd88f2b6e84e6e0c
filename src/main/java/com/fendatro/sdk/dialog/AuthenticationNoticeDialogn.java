/*
 * openFCM stores the notice text and the real-name flag as fragment arguments and shows the
 * dialog. initView reads them back, so the contents survive recreation. onClick either closes this
 * dialog or replaces it with an AuthenticationDialog.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 防沉迷提示: shown when a login is refused with an anti-addiction body. It shows the server's
 * notice (or the answer's msg when there is none); when the account still needs real-name
 * authentication it offers a button that opens AuthenticationDialog.
 */
public class AuthenticationNoticeDialogn extends BaseDialogFragment implements View.OnClickListener {
    private TextView fendatro_tv_fcm_notice;
    private Button fendatro_btn_fcm_realname;
    private Button fendatro_btn_fcm_close;

    public AuthenticationNoticeDialogn() {
    }

    public static void openFCM(Activity activity, LoginReturn loginReturn, LoginReturn.InfoBean info) {
        // The notice falls back to the answer's msg when info is null or its notice is empty. If
        // both are missing, notice stays null and initView shows an empty text.
        String notice = info != null ? info.getNotice() : null;
        if (TextUtils.isEmpty(notice) && loginReturn != null) {
            notice = loginReturn.getMsg();
        }
        Bundle bundle = new Bundle();
        bundle.putString("notice", notice);
        // Only need_realname == 1 shows the real-name button; any other value, or a null info,
        // hides it.
        bundle.putBoolean("needRealname", info != null && info.getNeed_realname() == 1);
        AuthenticationNoticeDialogn dialog = new AuthenticationNoticeDialogn();
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "authenticationNoticeDialog");
    }

    @Override
    public void initView(View view) {
        fendatro_tv_fcm_notice = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_fcm_notice"));
        fendatro_btn_fcm_realname = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_fcm_realname"));
        fendatro_btn_fcm_realname.setOnClickListener(this);
        fendatro_btn_fcm_close = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_fcm_close"));
        fendatro_btn_fcm_close.setOnClickListener(this);

        Bundle args = getArguments();
        String notice = args != null ? args.getString("notice") : null;
        boolean needRealname = args != null && args.getBoolean("needRealname");
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        fendatro_tv_fcm_notice.setText(notice == null ? "" : notice);
        fendatro_btn_fcm_realname.setVisibility(needRealname ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_fcm_realname) {
            // This dialog is dismissed before the next one is shown. mContext is copied into a
            // final local so the anonymous listener can still use it for its toast.
            dismissAllowingStateLoss();
            // After a successful check the player logs in again.
            final Activity activity = mContext;
            AuthenticationDialog authenticationDialog = new AuthenticationDialog(new AuthenticationDialog.AuthenticationListener() {
                @Override
                public void onSuccess(FcmData.InfoBean infoBean) {
                    ToastUtils.toastShow(activity, "请重新登录");
                }

                @Override
                public void onFail() {
                }
            });
            // The new dialog is shown through the same activity's fragment manager under its own
            // tag.
            authenticationDialog.show(mContext.getFragmentManager(), "authenticationDialog");
        } else if (v == fendatro_btn_fcm_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_fcm_notice";
    }
}
