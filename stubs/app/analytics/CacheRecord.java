// Stand-in for the vendor analytics SDK's CacheRecord, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored event: its report type, event id, content (a JSON text), time and session.
 */
public final class CacheRecord {
    public final String type;
    public final String eventId;
    public final String content;
    public final long time;
    public final String sessionId;

    public CacheRecord(String type, String eventId, String content, long time, String sessionId) {
        this.type = type;
        this.eventId = eventId;
        this.content = content;
        this.time = time;
        this.sessionId = sessionId;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("event", eventId);
        json.put("content", content);
        json.put("time", time);
        json.put("session", sessionId);
        return json;
    }

    public static CacheRecord fromJson(JSONObject json) {
        return new CacheRecord(json.optString("type"), json.optString("event"), json.optString("content"),
                json.optLong("time"), json.optString("session"));
    }
}
