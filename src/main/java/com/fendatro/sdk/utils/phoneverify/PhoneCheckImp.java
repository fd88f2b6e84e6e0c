/*
 * Wraps PhoneApi for phone-number login. init registers a callback that turns each VerifyRsp into
 * a PhoneVerifyResp, and autoLogin and login then start flows whose results reach that callback.
 * Every method is static synchronized on the class, so these calls never overlap.
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.phoneverify.PhoneAPICallback;
import com.fendatro.phoneverify.PhoneApi;
import com.fendatro.phoneverify.pojo.VerifyRsp;
import com.fendatro.sdk.statistics.util.ToastUtils;

public class PhoneCheckImp {

    /**
     * Each result is copied into a PhoneVerifyResp. A failure that asks for a toast shows the
     * SDK's desc before verifyAPICallback runs.
     */
    public synchronized static void init(final Activity context, String appid, String key, final PhoneCheckUtil.VerifyAPICallback verifyAPICallback) {
        // The context is kept by the anonymous callback and is used later to show the failure
        // toast.
        PhoneApi.initialize(context, appid, key, new PhoneAPICallback() {
            @Override
            public void onSuccess(VerifyRsp verifyRsp) {
                verifyAPICallback.onSuccess(toResp(verifyRsp));
            }

            @Override
            public void onFail(VerifyRsp verifyRsp) {
                PhoneVerifyResp resp = toResp(verifyRsp);
                if (verifyRsp.isShowToast()) {
                    // optString gives "" for a missing desc, and a missing JSON object gives null;
                    // both fall back to the generic failure text.
                    String desc = verifyRsp.getJsonObject() == null ? null : verifyRsp.getJsonObject().optString("desc");
                    ToastUtils.toastShow(context, TextUtils.isEmpty(desc) ? "一键登录失败" : desc);
                }
                // The toast is shown before this call, so the failure is always reported to the
                // caller, whether or not a toast appeared.
                verifyAPICallback.onFail(resp);
            }
        });
    }

    public synchronized static void autoLogin() {
        PhoneApi.getInstance().autoLogin();
    }

    public synchronized static void login() {
        PhoneApi.getInstance().login();
    }

    private static PhoneVerifyResp toResp(VerifyRsp verifyRsp) {
        // Copies the JSON and token as they are, along with the show-toast flag, so the listener
        // sees the same values.
        PhoneVerifyResp resp = new PhoneVerifyResp(verifyRsp.getJsonObject(), verifyRsp.getToken());
        resp.setShowToast(verifyRsp.isShowToast());
        return resp;
    }
}
