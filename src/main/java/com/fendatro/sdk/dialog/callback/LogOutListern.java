package com.fendatro.sdk.dialog.callback;

/**
 * Called by SwitchAccountDialog after the "unlogin" request succeeded.
 */
public interface LogOutListern {
    void logOut();
}
