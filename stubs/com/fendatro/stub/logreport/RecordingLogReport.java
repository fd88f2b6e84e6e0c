// Stand-in for a log-report (analytics) plugin: it sends nothing anywhere, it only records what
// LogReportUtils tells it, so tests can read the reports back.
package com.fendatro.stub.logreport;

import android.app.Activity;
import android.content.Context;

import com.fendatro.logreport.LogReportAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each call is recorded as "method(arg,arg,...)", e.g. "onReportInterval(90)",
 * "onRegisterReport(alice)", "onReportRightNow(login_error,msg,url,params)". The Activity and
 * Context arguments are left out.
 */
public class RecordingLogReport extends LogReportAdapter {

    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(args[i]);
        }
        RECORDS.add(sb.append(')').toString());
    }

    @Override
    public void initLogReport(Context context) {
        record("initLogReport");
    }

    @Override
    public void onReportInterval(String action, Object... extension) {
        record("onReportInterval", concat(action, extension));
    }

    @Override
    public void onReportRightNow(String action, Object... extension) {
        record("onReportRightNow", concat(action, extension));
    }

    @Override
    public void onRegisterReport(Activity activity, String... args) {
        record("onRegisterReport", (Object[]) args);
    }

    private static Object[] concat(Object first, Object[] rest) {
        List<Object> all = new ArrayList<>();
        all.add(first);
        if (rest != null) {
            all.addAll(Arrays.asList(rest));
        }
        return all.toArray();
    }
}
