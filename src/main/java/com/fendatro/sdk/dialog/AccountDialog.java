package com.fendatro.sdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fendatro.SDK;

/**
 * 账号: the signed-in account's name. UserCenterManage finds it by the tag "accountDialog" and
 * closes it.
 */
public class AccountDialog extends DialogFragment {

    public AccountDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String name = SDK.getInstance().getUser() != null ? SDK.getInstance().getUser().getUsername() : "";
        return new AlertDialog.Builder(getActivity())
                .setTitle("账号")
                .setMessage(name)
                .setPositiveButton("关闭", null)
                .create();
    }
}
