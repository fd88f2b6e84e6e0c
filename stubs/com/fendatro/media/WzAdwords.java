// Stand-in for the rewarded-ad library: shows no ad. Once initialized, showAdwards answers
// onShowSuccess and then onRreward(true); before initialize it answers onShowError(-1, ...).
// Answers arrive on the main thread.
package com.fendatro.media;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class WzAdwords {
    private static final WzAdwords instance = new WzAdwords();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Application application;

    private WzAdwords() {
    }

    public static void initialize(Application application) {
        instance.application = application;
    }

    public static WzAdwords getInstance() {
        return instance;
    }

    public void showAdwards(Activity activity, final IWzAdwardCallback callback) {
        final boolean initialized = application != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onShowError(-1, "ad service not initialized");
                    return;
                }
                callback.onShowSuccess();
                callback.onRreward(true);
            }
        });
    }
}
