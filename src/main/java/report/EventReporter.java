/*
 * All three entry points lead into send, which builds a JSON object with one id field and the
 * detail, then passes its text and the event id to the analytics channel.
 */
package report;

import android.content.Context;

import com.hihonor.hianalytics.HiAnalyticsChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the login screens' user events (enter 991931001, exit 991931002, link type 991931005) to the
 * vendor's analytics channel as one JSON object each.
 */
public final class EventReporter {
    public static final EventReporter INSTANCE = new EventReporter();

    private EventReporter() {
    }

    public static void onEvent(int eventId, Context context, String sessionId, String detail) {
        // onEvent keys the id as sessionId, while the other two entry points key it as deviceId.
        send(eventId, "sessionId", sessionId, detail);
    }

    public static void report(EventReporter reporter, int eventId, String deviceId, String sessionId, String detail, int defaults) {
        send(eventId, "deviceId", deviceId, detail);
    }

    public static void reportWithDefaults(EventReporter reporter, int eventId, String deviceId, String sessionId, String detail, int defaults) {
        send(eventId, "deviceId", deviceId, detail);
    }

    private static void send(int eventId, String key, String value, String detail) {
        JSONObject json = new JSONObject();
        try {
            // A null value leaves its key out.
            json.putOpt(key, value);
            // When both values are null the object is empty, and the text sent is {}.
            json.putOpt("detail", detail);
        } catch (JSONException e) {
            // On a JSON error nothing is sent.
            return;
        }
        HiAnalyticsChannel.onEvent(eventId, json.toString());
    }
}
