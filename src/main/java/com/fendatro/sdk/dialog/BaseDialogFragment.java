/*
 * Base of the SDK's layout dialogs. onAttach keeps the activity in mContext for toasts and
 * requests, and onCreateDialog drops the title bar. onCreateView inflates the layout looked up by
 * name through RUtils and hands it to initView. onStart then sizes the window.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * A dialog whose content is the layout named by getLayoutId(), handed to initView once inflated.
 * The window takes getWidthRate() and getHeightRate() of the screen.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is set only once the fragment is attached, so subclasses can read it from
        // initView and later callbacks.
        mContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sizing happens in onStart because the window exists only once the dialog is shown. With
        // the 0.8 defaults, a 1080x1920 screen gives a window of 864x1536 pixels.
        getDialog().getWindow().setLayout((int) (metrics.widthPixels * getWidthRate()),
                (int) (metrics.heightPixels * getHeightRate()));
    }

    protected double getWidthRate() {
        return 0.8;
    }

    protected double getHeightRate() {
        return 0.8;
    }

    protected void onInflateFinishReport(View view, String action) {
        LogReportUtils.getDefault().onReportInterval(action);
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);
}
