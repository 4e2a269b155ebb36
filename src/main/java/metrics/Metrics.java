/*
 * Singleton facade: reportCount forwards to ErrorReporter, while reportEvent writes a log line,
 * builds a two-entry parameter map and sends it to every registered tracker.
 */
package metrics;

import android.content.Context;

import app.helpers.ActivityBatch;

import java.util.LinkedHashMap;

import reporting.ErrorReporter;
import reporting.HiTracker;
import reporting.InstanceManager;

/**
 * The app's counts and user events: counts go to the error-event reporter, user events to each analytics tracker
 * the app registered.
 */
public final class Metrics {
    public static final Metrics INSTANCE = new Metrics();

    private Metrics() {
    }

    public void reportCount(int code, int count) {
        ErrorReporter.instance.report(code, count);
    }

    public static void reportEvent(int eventId, Context context, String deviceName, String result) {
        ActivityBatch.logInfo("Metrics", "reportEvent: " + eventId + ", " + result);
        // LinkedHashMap keeps deviceName ahead of result in iteration order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("deviceName", deviceName);
        params.put("result", result);
        // The event id is sent as a string with type 0; when no trackers are registered, only the
        // log line is written.
        for (HiTracker tracker : InstanceManager.getInstance().instances.values()) {
            tracker.onEvent(0, String.valueOf(eventId), params);
        }
    }
}
