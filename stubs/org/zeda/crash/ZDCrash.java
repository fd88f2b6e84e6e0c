// Stand-in for the crash-reporting SDK: saves each uncaught exception as a report file under the
// app's files dir (files/zdcrash/) and, on reportCrash(), hands the saved reports to android.util.Log
// and deletes them. No crash server is reached.
package org.zeda.crash;

import android.app.Application;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZDCrash {
    private static final String TAG = "ZDCrash";
    private static final String DIR = "zdcrash";
    private static final String SUFFIX = ".log";

    private static final ZDCrash instance = new ZDCrash();

    private Application application;
    private CrashConfig config;
    private volatile String oaid;
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean handlerInstalled;

    private ZDCrash() {
    }

    public static ZDCrash getInstance() {
        return instance;
    }

    /**
     * Installs the handler once; a later call only replaces the application and config.
     */
    public synchronized void init(Application app, CrashConfig config) {
        this.application = app;
        this.config = config;
        if (handlerInstalled) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    saveReport(t, e);
                } catch (Throwable ignored) {
                    // a failed save must not hide the crash itself
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
        handlerInstalled = true;
        log("init: platform = " + config.platform + ", sdkVersion = " + config.sdkVersion);
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Hands every saved report to the log, then deletes it.
     */
    public synchronized void reportCrash() {
        File dir = reportDir();
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(SUFFIX)) {
                continue;
            }
            try {
                Log.e(TAG, "crash report " + file.getName() + "\n" + read(file));
            } catch (IOException e) {
                log("cannot read " + file + ": " + e.getMessage());
                continue;
            }
            if (!file.delete()) {
                log("cannot delete " + file);
            }
        }
    }

    private File reportDir() {
        Application app = application;
        return app == null ? null : new File(app.getFilesDir(), DIR);
    }

    private void saveReport(Thread thread, Throwable throwable) throws IOException {
        File dir = reportDir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        long now = System.currentTimeMillis();
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        CrashConfig c = config;
        StringBuilder report = new StringBuilder();
        report.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now))).append('\n');
        report.append("platform: ").append(c == null ? "" : String.valueOf(c.platform)).append('\n');
        report.append("sdkVersion: ").append(c == null ? "" : c.sdkVersion).append('\n');
        report.append("oaid: ").append(oaid).append('\n');
        report.append("thread: ").append(thread == null ? "" : thread.getName()).append('\n');
        report.append(stack);
        File file = new File(dir, "crash_" + now + "_" + (thread == null ? 0 : thread.getId()) + SUFFIX);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(report.toString());
        } finally {
            writer.close();
        }
        log("crash saved to " + file);
    }

    private static String read(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    private void log(String msg) {
        CrashConfig c = config;
        if (c != null && c.showLog) {
            Log.i(TAG, msg);
        }
    }
}
