// Stand-in for the vendor network framework's analytics bridge (com.hihonor.framework.common.hianalytics
// .HianalyticsHelper): it runs report tasks on its own executor and keeps every report it is handed.
package com.hihonor.framework.common.hianalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService reportExecutor = Executors.newSingleThreadExecutor();

    /** Reports handed over by report tasks, in order. */
    public final List<LinkedHashMap<String, String>> reports = new ArrayList<>();

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    /** Reporting without an analytics seed needs only a context to report from. */
    public boolean isEnableReportNoSeed(Context context) {
        return context != null;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(Context context, String eventId, LinkedHashMap<String, String> data) {
        LinkedHashMap<String, String> report = new LinkedHashMap<>(data);
        report.put("eventId", eventId);
        report.put("package", context.getPackageName());
        synchronized (reports) {
            reports.add(report);
        }
    }
}
