/*
 * Keeps one process-wide PhoneApi. initialize replaces it with a PhoneApiImpl built from the given
 * activity, app id, key and callback, and getInstance returns null until initialize has run.
 */
package com.fendatro.phoneverify;

import android.app.Activity;

/**
 * Carrier one-key phone login.
 */
public abstract class PhoneApi {

    /**
     * Each initialize call builds a new instance in place of the old one.
     */
    private static PhoneApi phoneApi = null;

    public static void initialize(Activity context, String appid, String key, PhoneAPICallback phoneAPICallback) {
        phoneApi = new PhoneApiImpl(context, appid, key, phoneAPICallback);
    }

    public static PhoneApi getInstance() {
        return phoneApi;
    }

    /**
     * Protected so that only subclasses such as PhoneApiImpl can be created.
     */
    protected PhoneApi() {
    }

    public abstract void getPhoneInfo();

    public abstract void login();

    public abstract void autoLogin();
}
