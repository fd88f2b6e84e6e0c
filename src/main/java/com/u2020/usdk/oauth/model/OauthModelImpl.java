/*
 * Exchanges a WeChat authorization code for tokens by making an HTTPS GET on a new thread. The
 * JSON reply is parsed into WXResp, and the result is reported to the callback on that same worker
 * thread. Callers must move to the UI thread themselves; OauthApiImpl does this with doAction.
 */
package com.u2020.usdk.oauth.model;

import android.util.Log;

import com.u2020.usdk.oauth.pojo.WXResp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Function:微信授权实现
 */

public class OauthModelImpl implements OauthModel {
    // 微信认证
    private String authorizationWXFormat = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    // 刷新token
    private String refreshTokenWXFormat = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s";

    @Override
    @Deprecated
    public void getWXToken(final String wxAppId, String wxAppKey, WXTokenCallback callback) {

    }

    @Override
    public void getWXToken(final String wxAppId, final String wxAppKey, final String wxRespCode, final WXTokenCallback callback) {
        // A new thread is started for every call, with no pooling or cancellation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取accessToken
                String wxTokenUrl = String.format(authorizationWXFormat, wxAppId, wxAppKey, wxRespCode);
                // The format fills appid, secret and code in that order, so the app key is sent as
                // the secret.
                access(wxTokenUrl, callback, wxRespCode);
            }
        }).start();
    }

    private void access(String uri, WXTokenCallback callback, String wxRespCode) {
        BufferedReader br = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(uri).openConnection();
            urlConnection.setDoOutput(false);
            urlConnection.setRequestMethod("GET");

            // getResponseCode sends the request and blocks until the status line arrives.
            final int respCode = urlConnection.getResponseCode();
            // Any status other than 200 fails with a small JSON body; for example, a 500 gives
            // {"http_code":500}.
            if (respCode == HttpURLConnection.HTTP_OK) {
                // The limit is 10 × 1024 = 10240 bytes. An unknown length returns -1 and passes.
                // Larger declared bodies are only logged, and the callback is never called.
                if (urlConnection.getContentLength() < 10 * 1024) {
                    InputStream in = urlConnection.getInputStream();
                    br = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // available() serves only as an initial capacity hint; the builder grows as
                    // lines are appended.
                    StringBuilder builder = new StringBuilder(in.available());
                    while ((line = br.readLine()) != null) {
                        builder.append(line).append("\n");
                    }

                    WXResp resp = new WXResp(new JSONObject(builder.toString()));
                    // A reply with an error message is passed whole to onFailure as raw JSON text.
                    if (resp.getErrMsg() == null) {
                        callback.onSuccess(resp.getOpenId(), wxRespCode, resp.getAccessToken(), resp.getRefreshToken());
                    } else {
                        callback.onFailure(builder.toString());
                    }
                } else {
                    Log.e("OauthApi", "The data size of http response is more than 10m\n");
                }
            } else {
                callback.onFailure(new JSONObject().put("http_code", respCode).toString());
            }
        } catch (Throwable e) {
            // Every error, including malformed JSON, becomes onFailure with the exception message,
            // which may be null.
            callback.onFailure(e.getMessage());
        } finally {
            // The reader is closed on every path that opened it; a failure while closing is
            // ignored.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
