package com.fendatro.sdk.dialog.callback;

/**
 * Callbacks of SwiAccountLoadingPop: the auto-login countdown ran out, or the player pressed
 * "switch account".
 */
public interface SwiAccountCallBack {
    void timeOutLogin();

    void swiAccount();
}
