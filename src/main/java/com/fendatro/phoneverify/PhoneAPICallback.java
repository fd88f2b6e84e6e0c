package com.fendatro.phoneverify;

import com.fendatro.phoneverify.pojo.VerifyRsp;

/**
 * Result of a PhoneApi login: onSuccess carries the token, onFail the SDK's answer without one.
 */
public interface PhoneAPICallback {

    void onSuccess(VerifyRsp verifyRsp);

    void onFail(VerifyRsp verifyRsp);
}
