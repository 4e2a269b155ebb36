// Stand-in for the vendor analytics SDK's EventTracker, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppEnv;

/**
 * Records events of the default channel (tag) with the current time.
 */
public final class EventTracker {
    private static volatile EventTracker instance;

    public String channel = "_default_config_tag";

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Queues a record of eventId for channel and type. With immediate set the record is written
     * on the calling thread, otherwise on the SDK's default executor. appId is kept in the
     * content.
     */
    public void record(String channel, String eventId, String type, String appId, boolean immediate) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("_app_id", appId);
        } catch (JSONException e) {
            AnalyticsLog.reportJsonFailure();
        }
        String finalContent = json.toString();
        CallbackTask task = () -> {
            String sessionId = SessionManager.getInstance().refreshSession(now, channel).getSessionId();
            CacheRecord record = new CacheRecord(type, eventId, finalContent, now, sessionId);
            EventLoader.append("stat_v2_1", EventLoader.storeKey(channel, type), new CacheRecord[] {record},
                    SenderRegistry.getInstance().settings.useMmkv);
        };
        if (immediate) {
            task.run();
        } else {
            AppEnv.executeCallback(task);
        }
    }
}
