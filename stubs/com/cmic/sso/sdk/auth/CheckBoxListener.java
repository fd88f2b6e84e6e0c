// Stand-in for the carrier one-key sign-in SDK: login clicked while the privacy check box is unticked.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public interface CheckBoxListener {
    void onLoginClick(Context context, JSONObject jsonObject);
}
