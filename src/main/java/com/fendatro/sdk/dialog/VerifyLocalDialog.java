/*
 * Runs a tap-to-verify challenge. setVerifyText picks a random run of four consecutive characters
 * from baseText, shows it in tvVerifyText and hands it to TapVerificationView, which reports the
 * outcome through OnVerifyListener. On success the dialog notifies VerifyAfterListern and
 * dismisses. On failure it notifies the listener and picks new text. The refresh button picks new
 * text and redraws the view.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.login.view.TapVerificationView;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.verify.OnVerifyListener;
import com.fendatro.sdk.verify.VerifyAfterListern;

import java.util.Random;

/**
 * 本地点触验证码
 */
public class VerifyLocalDialog extends BaseDialogFragment {
    private TextView tvVerifyText;
    private Button btnRefreshVerify;
    private VerifyAfterListern verifyAfterListern;
    private TapVerificationView tapVerificationView;
    /**
     * This is the pool the challenges are drawn from. setBaseText replaces it, and each new
     * challenge reads the current value.
     */
    private String baseText = "\u609b\u918d\u8e9e\u7a02\u6019\u6076\u74dc\u6cb1\u72d6\u72ec\u6cd7\u8581\u81e7\u9f89\u9f83\u814c\u5484\u5704\u782d\u9741\u9488\u5949\u9955\u7023\u572d\u5176\u7f5a\u7acb\u8f6d\u7284\u65f6\u5b53\u6c14\u89ce\u9f2f\u7ef5\u9876\u5a1c\u65ee\u9190\u800b\u5b51\u8621\u5a09\u704c\u74de\u81e2\u81ec\u5f0a\u8885\u9f99\u4e3a\u5476\u8004\u8315\u884c\u8e3d\u89ca\u89d2\u65ef\u867a\u8e40\u992e\u6c86\u6d95\u4f11\u965f\u83a0\u8f69\u6ec2\u56f9\u4e0d\u5a77\u5426\u9f98\u55df";

    public void setVerifyAfterListern(VerifyAfterListern verifyAfterListern) {
        this.verifyAfterListern = verifyAfterListern;
    }

    public void setBaseText(String baseText) {
        this.baseText = baseText;
    }

    public VerifyLocalDialog() {
    }

    @Override
    public void initView(View view) {
        tapVerificationView = view.findViewById(RUtils.addRInfo("id", "tapVerificationView"));
        tapVerificationView.setVerifyListener(new OnVerifyListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    // The report codes are sent only when a listener is set, because each report
                    // sits inside the null check.
                    if (verifyAfterListern != null) {
                        verifyAfterListern.verifySuccessfully();
                        LogReportUtils.getDefault().onReportInterval("690");
                    }
                    dismiss();
                } else {
                    if (verifyAfterListern != null) {
                        verifyAfterListern.verificationFailed();
                        LogReportUtils.getDefault().onReportInterval("700");
                    }
                    // Unlike the refresh button, a failure changes the text without calling reDrew
                    // on the view.
                    setVerifyText();
                }
            }
        });
        tvVerifyText = view.findViewById(RUtils.addRInfo("id", "tvVerifyText"));
        btnRefreshVerify = view.findViewById(RUtils.addRInfo("id", "btnRefreshVerify"));
        btnRefreshVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVerifyText();
                tapVerificationView.reDrew();
            }
        });
        // The dialog is not cancelable, so only a successful verification dismisses it.
        setCancelable(false);
        setVerifyText();
        LogReportUtils.getDefault().onReportInterval("680");
    }

    private void setVerifyText() {

        final Random random = new Random();
        // The bound length-4+1 allows starts from 0 to length-4, so start+4 never passes the end.
        // For example, with length 10 the start is 0 to 6 and the end is 4 to 10. baseText needs
        // at least 4 characters, since a bound of zero or less makes nextInt throw
        // IllegalArgumentException.
        int start = random.nextInt(baseText.length() - 4 + 1);
        int end = start + 4;
        String verifyText = baseText.substring(start, end);
        tapVerificationView.setVerifyText(verifyText);
        tvVerifyText.setText(verifyText);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_verification";
    }
}
