/*
 * Assembles and sends one URL-encoded form POST. The constructor seeds the common fields, chained
 * calls add the URL, the action and extra fields, and build() returns a RequestCall whose execute
 * or executeSync sends them. execute runs send() on a shared pool and posts the raw body to the
 * main thread, where Callback.onResponse parses it. The field map and dialog settings are read
 * only when the request runs.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds a form POST. The common fields (appid, channelid, uuid, time and a sign over them) come
 * first; overWrite replaces one of them.
 */
public class PostFormBuilder {
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones, so a slow
     * request does not hold up the others.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Posts results to the UI thread so callbacks can show toasts and dismiss the dialog.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Activity progressActivity;
    private String progressMessage;

    public PostFormBuilder() {
        // Seconds since the epoch: 1234567890123 ms becomes "1234567890". The same value goes into
        // time and into the sign.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("appid", BaseInfo.gAppId);
        params.put("channelid", BaseInfo.gChannelId);
        params.put("uuid", Settings.Secure.getString(BaseInfo.gContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("time", time);
        params.put("sign", MD5.getMD5String(BaseInfo.gAppId + time));
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addDo(String action) {
        return addParams("do", action);
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Removing first moves the key to the end of the form; addParams alone would keep the key's
     * original position.
     */
    public PostFormBuilder overWrite(String key, String value) {
        params.remove(key);
        return addParams(key, value);
    }

    /**
     * Shows LoadingDialog's default text while the request runs.
     */
    public PostFormBuilder isShowprogressDia(Context context, boolean show) {
        return isShowprogressDia(context, show, null);
    }

    public PostFormBuilder isShowprogressDia(Context context, boolean show, String message) {
        // With show true the context must be an Activity, because it is cast here; with show false
        // no dialog appears.
        progressActivity = show ? (Activity) context : null;
        progressMessage = message;
        return this;
    }

    public RequestCall build() {
        return new RequestCall();
    }

    public class RequestCall {

        /**
         * Runs the request off the main thread and hands the answer to the callback on the main
         * thread.
         */
        public <T> void execute(final Callback<T> callback) {
            if (progressActivity != null) {
                if (progressMessage == null) {
                    LoadingDialog.showDialogForLoading(progressActivity);
                } else {
                    LoadingDialog.showDialogForLoading(progressActivity, progressMessage, false);
                }
            }
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String body = null;
                    // A failed send leaves body null, which Callback.onResponse reports as ret -1.
                    try {
                        body = send();
                    } catch (IOException e) {
                        Log.e("request " + params.get("do") + " failed: " + e);
                    }
                    final String answer = body;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressActivity != null) {
                                LoadingDialog.cancelDialogForLoading();
                            }
                            // The form is encoded again here from the current params; onResponse
                            // passes it only to onErrorData.
                            callback.onResponse(answer, url, encode());
                        }
                    });
                }
            });
        }

        /**
         * Blocks until the answer arrives; null when the request fails.
         */
        public String executeSync(String tag) {
            // Runs on the calling thread with no dialog or callback; Android refuses network I/O
            // on the main thread.
            try {
                return send();
            } catch (IOException e) {
                Log.e(tag, "request failed: " + e);
                return null;
            }
        }
    }

    private String encode() {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty field. URLEncoder turns spaces into '+', so "a
                // b" becomes "a+b".
                String value = entry.getValue() == null ? "" : entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    private String send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 15 s to read; a timeout surfaces as an IOException from send.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(encode().getBytes("UTF-8"));
        out.close();
        // Status 400 and above reads the error stream, so the server's error JSON still reaches
        // the parser.
        InputStream in = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // getErrorStream can be null; the body is then "", which Callback cannot parse and reports
        // as ret -2.
        while (in != null && (read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        connection.disconnect();
        return body.toString("UTF-8");
    }
}
