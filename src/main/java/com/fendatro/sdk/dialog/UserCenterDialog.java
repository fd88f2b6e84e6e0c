package com.fendatro.sdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fendatro.SDK;

/**
 * 用户中心: the signed-in account's name. UserCenterManage finds it by the tag "userCenterDialog"
 * and closes it.
 */
public class UserCenterDialog extends DialogFragment {

    public UserCenterDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String name = SDK.getInstance().getUser() != null ? SDK.getInstance().getUser().getUsername() : "";
        return new AlertDialog.Builder(getActivity())
                .setTitle("用户中心")
                .setMessage(name)
                .setPositiveButton("关闭", null)
                .create();
    }
}
