/*
 * Shows a full-screen loading dialog with a message, inflated from the fendatro_dialog_loading
 * layout and themed by fendatro_CustomDialog, both resolved through RUtils.addRInfo by type and
 * name. Static methods share one dialog across all callers, and each new show replaces the
 * previous one. Instance methods keep a separate dialog per LoadingDialog object. The static
 * dialog is closed with cancelDialogForLoading and an instance's dialog with
 * cancelCustomDialogForLoading.
 */
package com.fendatro.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

public class LoadingDialog {
    /**
     * Shared by every static call; only the latest static dialog is tracked, and the field is
     * reset to null after cancel.
     */
    private static Dialog mLoadingDialog = null;
    /**
     * Owned by one LoadingDialog object and independent of the static dialog.
     */
    private Dialog mCustomLoadingDialog = null;

    public static Dialog showDialogForLoading(Activity activity, String msg, boolean isCancelable) {
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo(activity, "layout", "fendatro_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(RUtils.addRInfo(activity, "id", "tv_loadview_msg"));
        loadingText.setText(msg);
        // A finishing activity yields null with no dialog shown, so callers must handle a null
        // return.
        if (activity != null && !activity.isFinishing()) {
            // An earlier dialog that is still showing is cancelled before the field is
            // overwritten, so only one static dialog stays visible.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                cancelDialogForLoading();
            }
            mLoadingDialog = new Dialog(activity, RUtils.addRInfo(activity, "style", "fendatro_CustomDialog"));
            mLoadingDialog.setCancelable(isCancelable);
            // Back can dismiss it only when isCancelable is true; touches outside the dialog never
            // dismiss it.
            mLoadingDialog.setCanceledOnTouchOutside(false);
// 设置布局
            mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (LinearLayout.LayoutParams.MATCH_PARENT)));
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        } else {
            return null;
        }
        return mLoadingDialog;
    }

    /**
     * Same flow with the fendatro_loadingdata string as text, and back can always dismiss it.
     */
    public static Dialog showDialogForLoading(Activity activity) {

        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo(activity, "layout", "fendatro_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(RUtils.addRInfo(activity, "id", "tv_loadview_msg"));
        loadingText.setText(activity.getResources().getString(RUtils.addRInfo(activity, "string", "fendatro_loadingdata")));
        if (activity.isFinishing()) {
            return null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            cancelDialogForLoading();
        }
        mLoadingDialog = new Dialog(activity, RUtils.addRInfo(activity, "style", "fendatro_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
// 设置布局
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (LinearLayout.LayoutParams.MATCH_PARENT)));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        // Once the field is null, further calls do nothing.
        if (mLoadingDialog != null) {
            try {
                // If cancel throws, the exception is logged and finally still clears the field, so
                // the next show starts fresh.
                mLoadingDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mLoadingDialog = null;
            }
        }
    }

    /**
     * 显示默认文字的Loading
     */
    public Dialog showCustomDialogForLoading(Activity mContext) {
        initCustomDiaLoading(mContext,
                mContext.getResources().getString(RUtils.addRInfo(mContext, "string", "fendatro_loadingdata")));
        return mCustomLoadingDialog;
    }

    /**
     * 显示指定文字的Loading
     */
    public Dialog showCustomDialogForLoading(Activity mContext, String message) {
        initCustomDiaLoading(mContext, message);
        return mCustomLoadingDialog;
    }

    private void initCustomDiaLoading(Activity mContext, String message) {
        // Any dialog this object showed before is cancelled first, so each call leaves one custom
        // dialog from this object on screen.
        cancelCustomDialogForLoading();
        View view = LayoutInflater.from(mContext).inflate(
                RUtils.addRInfo(mContext, "layout", "fendatro_dialog_loading"), null);
        // 提示加载
        TextView loadingText = (TextView) view.findViewById(RUtils.addRInfo(mContext, "id", "tv_loadview_msg"));
        loadingText.setText(message);
        mCustomLoadingDialog = new Dialog(mContext,
                RUtils.addRInfo(mContext, "style", "fendatro_CustomDialog"));
        mCustomLoadingDialog.setCancelable(true);
        mCustomLoadingDialog.setCanceledOnTouchOutside(false);
// 设置布局
        mCustomLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (LinearLayout.LayoutParams.MATCH_PARENT)));
        mCustomLoadingDialog.show();
    }

    public void cancelCustomDialogForLoading() {
        if (mCustomLoadingDialog != null) {
            mCustomLoadingDialog.cancel();
        }
    }
}
