/*
 * Lazily created singleton that forwards payment calls to the pay plugin PluginFactory returns. It
 * falls back to SimpleDefaultPay when none is found; until init runs, isSupport returns false and
 * pay does nothing.
 */
package com.fendatro.plugin;

import com.fendatro.PayInterface;
import com.fendatro.PayParams;
import com.fendatro.PluginFactory;
import com.fendatro.imp.SimpleDefaultPay;

public class PayPlugin {
    private static PayPlugin instance = null;
    private PayInterface payInterface;

    private PayPlugin() {
    }

    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }


    public void init() {
        // Calling init again does a fresh lookup and replaces the current implementation.
        payInterface = (PayInterface) PluginFactory.getInstance()
                .initPlugin(PluginFactory.PLUGIN_TYPE_PAY);
        if (payInterface == null) {
            payInterface = new SimpleDefaultPay();
        }
    }

    public boolean isSupport(String funName) {
        if (payInterface == null){
            return false;
        }
        return payInterface.isSupportMethod(funName);
    }

    public void pay(PayParams payParams) {
        if (payInterface == null) {
            return;
        }
        payInterface.pay(payParams);

    }
}
