package com.fendatro.sdk.verify;

import android.app.Activity;

import com.fendatro.sdk.dialog.VerifyLocalDialog;

/**
 * Local tap captcha: shows VerifyLocalDialog, which picks the characters itself (and new ones
 * after a wrong tap), and hands its result to the listener.
 */
public class VerificationCodeManager {
    private Activity mActivity;
    private VerifyAfterListern verifyAfterListern;

    public VerificationCodeManager(Activity activity, VerifyAfterListern verifyAfterListern) {
        this.mActivity = activity;
        this.verifyAfterListern = verifyAfterListern;
    }

    public void initLoad() {
        VerifyLocalDialog verifyLocalDialog = new VerifyLocalDialog();
        verifyLocalDialog.setVerifyAfterListern(verifyAfterListern);
        verifyLocalDialog.show(mActivity.getFragmentManager(), "verifyLocalDialog");
    }
}
