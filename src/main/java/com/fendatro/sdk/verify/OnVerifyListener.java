package com.fendatro.sdk.verify;

/**
 * Result of TapVerificationView: true once all characters were tapped in order, false on the
 * first wrong tap.
 */
public interface OnVerifyListener {
    void onResult(boolean isSuccess);
}
