// Stand-in for the carrier one-key sign-in SDK: back key on the auth page.
package com.cmic.sso.sdk.auth;

public interface BackPressedListener {
    void onBackPressed();
}
