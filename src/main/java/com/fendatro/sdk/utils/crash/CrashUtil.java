/*
 * Wraps the ZDCrash singleton. init builds a CrashConfig with logging on, platform 3 and a fixed
 * SDK version string, then passes it with the Application to ZDCrash. report and setOaid forward
 * directly to that same ZDCrash instance.
 */
package com.fendatro.sdk.utils.crash;

import android.app.Application;

import org.zeda.crash.CrashConfig;
import org.zeda.crash.ZDCrash;

public class CrashUtil {


    /**
     * Creates the single instance lazily on the first call and stores it in mInstance; later calls
     * return that same object.
     */
    public static CrashUtil getInstance(){
        if(mInstance == null){
            mInstance = new CrashUtil();
        }
        return mInstance;
    }
    public void init(Application context){
        CrashConfig config = new CrashConfig.Builder()
                .showLog(true)
                .setPlatform(3)
                .setSdkVersion("1.9.3")
                .build();

        ZDCrash.getInstance().init(context, config);
    }
    public void report(){
        ZDCrash.getInstance().reportCrash();
    }
    public void setOaid(String oaid){
        ZDCrash.getInstance().setOaid(oaid);
    }

    private static CrashUtil mInstance;
}
