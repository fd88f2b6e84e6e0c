package com.fendatro.sdk.model;

/**
 * Answer of the code and password actions; sessionid names the session that holds the code.
 */
public class GetVerificationCodeResult {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
