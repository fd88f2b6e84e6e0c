package com.fendatro.sdk.net.http;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;

/**
 * A Callback whose errors are shown to the player as a toast; onErrorJavaBean gets an error
 * answer's body and onErrorAfterToast comes last.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int ret, String msg, String requestId) {
        ToastUtils.toastShow(BaseInfo.gContext, msg);
        if (errorJavaBean != null) {
            onErrorJavaBean(errorJavaBean);
        }
        onErrorAfterToast(ret, msg, requestId);
    }

    protected void onErrorJavaBean(T javaBean) {
    }

    protected void onErrorAfterToast(int ret, String msg, String requestId) {
    }
}
