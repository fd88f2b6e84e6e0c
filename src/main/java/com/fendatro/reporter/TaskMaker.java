package com.fendatro.reporter;

import android.app.Application;

import com.fendatro.sdk.utils.CommonUtils;

/**
 * Owner of the reporter: keeps the Application given to init and the URLs the tasks post to.
 */
public class TaskMaker {

    private static TaskMaker instance;

    private Application application;
    private ReportAssemble reportAssemble = new ReportAssemble();

    private TaskMaker() {
    }

    public static synchronized TaskMaker getInstance() {
        if (instance == null) {
            instance = new TaskMaker();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public ReportAssemble getReportAssemble() {
        return reportAssemble;
    }

    public class ReportAssemble {
        private UrlConfig urlConfig = new UrlConfig();

        public UrlConfig getUrlConfig() {
            return urlConfig;
        }
    }

    public class UrlConfig {
        /**
         * Manifest meta-data FENDATRO_CUSTOMER_MSG_URL; null when it is not set.
         */
        public String getCustomerAndMsgUrl() {
            return CommonUtils.getStringFromMateData(application, "FENDATRO_CUSTOMER_MSG_URL");
        }
    }
}
