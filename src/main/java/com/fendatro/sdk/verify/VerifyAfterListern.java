package com.fendatro.sdk.verify;

/**
 * Outcome of a captcha.
 */
public interface VerifyAfterListern {
    void verifySuccessfully();

    void verificationFailed();
}
