package com.fendatro.sdk.net.http;

import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.status.BaseInfo;

import org.json.JSONObject;

/**
 * Parses the server's JSON answer into T. ret 0 reaches onNext; any other ret, a failed request or
 * an answer that can't be read reaches onErrorData and onError.
 */
public abstract class Callback<T> {
    private final Class<T> clazz;
    /**
     * The error answer's body parsed as T, when it carries an info body.
     */
    T errorJavaBean;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int ret, String msg, String requestId);

    public void onErrorData(int ret, String msg, String url, String requestParams) {
    }

    void onResponse(String body, String url, String requestParams) {
        if (body == null) {
            onErrorData(-1, "网络异常，请稍后再试", url, requestParams);
            onError(-1, "网络异常，请稍后再试", "");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            onErrorData(-2, "数据异常", url, requestParams);
            onError(-2, "数据异常", "");
            return;
        }
        int ret = json.optInt("ret", -2);
        String msg = json.optString("msg");
        String requestId = json.optString("request_id");
        T t = JsonUtils.fromJson(body, clazz);
        if (ret == 0 && t != null) {
            if (t instanceof GetVerificationCodeResult) {
                BaseInfo.tempPhpsessid = ((GetVerificationCodeResult) t).getSessionid();
            }
            onNext(t);
        } else {
            errorJavaBean = json.optJSONObject("info") != null ? t : null;
            onErrorData(ret, msg, url, requestParams);
            onError(ret, msg, requestId);
        }
    }
}
