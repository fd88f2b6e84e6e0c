package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each report to the LogReportBuild plugins named by the manifest meta-data
 * FENDATRO_LOGREPORT_PLUGINS (comma-separated class names). The plugins are built once, when the
 * first report arrives after SDK.init has given the Application, and get initLogReport then.
 */
public class LogReportUtils {

    private static final String PLUGINS_KEY = "FENDATRO_LOGREPORT_PLUGINS";
    private static final String ACTION_LOGIN_ERROR = "login_error";

    private static LogReportUtils instance;

    private List<LogReportBuild> plugins;

    private LogReportUtils() {
    }

    public static synchronized LogReportUtils getDefault() {
        if (instance == null) {
            instance = new LogReportUtils();
        }
        return instance;
    }

    public void onReportInterval(String action, Object... extension) {
        for (LogReportBuild plugin : getPlugins()) {
            plugin.onReportInterval(action, extension);
        }
    }

    /**
     * A sign-in that may have created the account (phone-code login): reported as a register.
     */
    public void onRegisterSuccReport(Activity activity, String uname) {
        for (LogReportBuild plugin : getPlugins()) {
            plugin.onRegisterReport(activity, uname);
        }
    }

    /**
     * A failed login request: reported at once, with the server's message, the URL and the
     * request's parameters.
     */
    public void onLoginErrorReport(String msg, String url, String requestParams) {
        for (LogReportBuild plugin : getPlugins()) {
            plugin.onReportRightNow(ACTION_LOGIN_ERROR, msg, url, requestParams);
        }
    }

    /**
     * Empty until the Application is known; a name that can't be built is logged and skipped.
     */
    private synchronized List<LogReportBuild> getPlugins() {
        if (plugins != null) {
            return plugins;
        }
        Context context = SDK.getInstance().getApplication();
        if (context == null) {
            return new ArrayList<>();
        }
        List<LogReportBuild> list = new ArrayList<>();
        String names = CommonUtils.getStringFromMateData(context, PLUGINS_KEY);
        if (!TextUtils.isEmpty(names)) {
            for (String name : names.split(",")) {
                name = name.trim();
                if (name.length() == 0) {
                    continue;
                }
                try {
                    LogReportBuild plugin = (LogReportBuild) Class.forName(name).newInstance();
                    plugin.initLogReport(context);
                    list.add(plugin);
                } catch (Exception e) {
                    Log.e("log report plugin " + name + " not loaded: " + e);
                }
            }
        }
        plugins = list;
        return plugins;
    }
}
