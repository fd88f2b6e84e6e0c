/*
 * Demo game screen. It starts the SDK and appends every SDK result to a text view. Once init
 * reports success it starts the login, and it forwards activity results to OauthCheckUtil.
 */
package com.priralio.xmqhm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;

/**
 * The game: starts the SDK, logs in once the SDK is ready, and shows every result it hears.
 */
public class MainActivity extends Activity {
    private TextView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        results = new TextView(this);
        setContentView(results);
        // The listener may fire more than once, and every code and message is appended as a new
        // line.
        SDK.getInstance().init(this, new SDK.SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                results.append(code + " " + msg + "\n");
                // Login starts only after init succeeds, so it runs once the SDK is ready.
                if (code == SDK.CODE_INIT_SUCCESS) {
                    LoginControl.getInstance().login(MainActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to OauthCheckUtil; without this, results for requests
        // started from this activity never reach it.
        OauthCheckUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
