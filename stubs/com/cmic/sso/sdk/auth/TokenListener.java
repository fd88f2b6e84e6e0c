// Stand-in for the carrier one-key sign-in SDK: result listener of AuthnHelper's token requests.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject jsonObject);
}
