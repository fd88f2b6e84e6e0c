// Stand-in for the TapTap sign-in SDK: no TapTap app or server is reached. The openid is the MD5 of
// the client id and the device's ANDROID_ID, the access token is random; an empty client id fails.
// Answers arrive on the main thread.
package com.fendatro.stub.taptap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class TapTapSignIn {

    public interface Callback {
        void onSuccess(String openid, String accessToken);

        void onFail(String msg);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void signIn(Activity activity, final String clientId, final Callback callback) {
        if (TextUtils.isEmpty(clientId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail("clientId为空");
                }
            });
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String openid = md5(clientId + ":" + (androidId == null ? "" : androidId));
        final String accessToken = UUID.randomUUID().toString().replace("-", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(openid, accessToken);
            }
        });
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
