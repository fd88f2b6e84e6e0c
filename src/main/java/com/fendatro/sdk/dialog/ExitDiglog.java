/*
 * Exit confirmation dialog. Confirm reports "660", destroys the floating view, dismisses this
 * dialog and finishes the SDK's activity. Cancel and the close icon both report "650" and only
 * dismiss. Width and height rates are overridden.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.view.View;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.utils.RUtils;

public class ExitDiglog extends BaseDialogFragment {

    private View mBtnExitSure;
    private View mBtnExitCancel;
    private TwExitListener mExitListener;
    /**
     * A public no-arg constructor lets the framework re-create the fragment; only the other
     * constructor sets mExitListener.
     */
    public ExitDiglog() {  }

    @SuppressLint("ValidFragment")
    public ExitDiglog (TwExitListener mExitListener) {
        super();
        this.mExitListener = mExitListener;
    }

    @Override
    public void initView(View view) {
        mBtnExitSure = view.findViewById(RUtils.addRInfo("id", "fendatro_exit_sure"));
        mBtnExitSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onReportInterval("660");
                // The floating view is torn down before the activity finishes, so it does not
                // outlive the activity.
                FloatView.getInstance().onDestroyFloatView();
                dismiss();
                SDK.getInstance().getActivity().finish();
            }
        });
        mBtnExitCancel = view.findViewById (RUtils.addRInfo("id", "fendatro_exit_cencal"));
        mBtnExitCancel.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onReportInterval("650");
                dismiss();
            }
        });
        // Same behaviour as cancel, bound without keeping a field for the view.
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onReportInterval("650");
                dismiss();
            }
        });

    }

    public interface TwExitListener {
        void exitSuccess(int camel);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_exit_fragment";
    }

    @Override
    protected double getWidthRate() {
        return 0.39;
    }

    @Override
    protected double getHeightRate() {
        return 0.63;
    }

}
