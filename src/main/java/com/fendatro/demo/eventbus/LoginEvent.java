package com.fendatro.demo.eventbus;

/**
 * Code 1: a login finished, so the login dialog closes. Code 2: the SIM or SMS can't be used, so
 * the dialog switches to phone-code login.
 */
public class LoginEvent {
    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
