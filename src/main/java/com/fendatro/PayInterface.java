package com.fendatro;

/**
 * Pay plugin contract (see PluginFactory, PayPlugin).
 */
public interface PayInterface {

    boolean isSupportMethod(String methodName);

    /**
     * The outcome goes to the game through SDK.onResult.
     */
    void pay(PayParams params);
}
