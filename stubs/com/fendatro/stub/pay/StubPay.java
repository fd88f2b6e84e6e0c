// Stand-in for the billing service, which is not rebuilt: no money moves. pay() answers unpaid
// unless a test called setNextPaid(true) first; that answers paid once.
package com.fendatro.stub.pay;

import android.os.Handler;
import android.os.Looper;

import com.fendatro.PayInterface;
import com.fendatro.PayParams;
import com.fendatro.SDK;

/**
 * The answer goes to SDK.onResult on the main thread: CODE_PAY_SUCCESS with the order id, or
 * CODE_PAY_FAIL.
 */
public class StubPay implements PayInterface {

    private static volatile boolean nextPaid = false;

    /**
     * The next pay() only answers paid; later ones answer unpaid again.
     */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return "pay".equals(methodName);
    }

    @Override
    public void pay(final PayParams params) {
        final boolean paid = nextPaid;
        nextPaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    SDK.getInstance().onResult(SDK.CODE_PAY_SUCCESS, params.getOrderID());
                } else {
                    SDK.getInstance().onResult(SDK.CODE_PAY_FAIL, "支付未完成");
                }
            }
        });
    }
}
