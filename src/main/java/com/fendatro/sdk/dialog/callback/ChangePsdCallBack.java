package com.fendatro.sdk.dialog.callback;

/**
 * Called by SetPsdDialog after the password was reset.
 */
public interface ChangePsdCallBack {
    void changePsdSucceed();
}
