package com.fendatro.imp;

import com.fendatro.PayInterface;
import com.fendatro.PayParams;

/**
 * PayInterface whose pay does nothing.
 */
public class SimpleDefaultPay implements PayInterface {
    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method as supported, although pay does nothing.
        return true;
    }

    @Override
    public void pay(PayParams params) {

    }
}
