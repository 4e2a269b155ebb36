// Stand-in for the vendor analytics SDK's AnalyticsEvent, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import android.content.Context;

/**
 * Records one operation event of a tag at a given time: the record goes to the "stat_v2_1"
 * store under the tag's "oper" key, with the tag's session at that time.
 */
public final class AnalyticsEvent implements CallbackTask {
    public final Context context;
    public final String tag;
    public final String eventId;
    public final String content;
    public final long time;

    public AnalyticsEvent(Context context, String tag, String eventId, String content, long time) {
        this.context = context;
        this.tag = tag;
        this.eventId = eventId;
        this.content = content;
        this.time = time;
    }

    @Override
    public void run() {
        String sessionId = SessionManager.getInstance().refreshSession(time, tag).getSessionId();
        CacheRecord record = new CacheRecord("oper", eventId, content, time, sessionId);
        EventLoader.append("stat_v2_1", EventLoader.storeKey(tag, "oper"), new CacheRecord[] {record},
                SenderRegistry.getInstance().settings.useMmkv);
    }
}
