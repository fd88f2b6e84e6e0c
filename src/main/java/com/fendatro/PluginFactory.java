package com.fendatro;

import android.app.Application;
import android.text.TextUtils;

import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.utils.CommonUtils;

/**
 * Builds the channel plugin named in the manifest meta-data: type 1 the user plugin
 * (FENDATRO_USER_PLUGIN, a UserInterface), type 2 the pay plugin (FENDATRO_PAY_PLUGIN, a
 * PayInterface). The class needs a public no-arg constructor.
 */
public class PluginFactory {

    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;

    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * A new instance each call; null when no class is set for the type or it can't be built.
     */
    public Object initPlugin(int type) {
        String key;
        if (type == PLUGIN_TYPE_USER) {
            key = "FENDATRO_USER_PLUGIN";
        } else if (type == PLUGIN_TYPE_PAY) {
            key = "FENDATRO_PAY_PLUGIN";
        } else {
            return null;
        }
        Application application = SDK.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        String className = CommonUtils.getStringFromMateData(application, key);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className.trim()).newInstance();
        } catch (Exception e) {
            Log.e("plugin " + className + " not loaded: " + e);
            return null;
        }
    }
}
