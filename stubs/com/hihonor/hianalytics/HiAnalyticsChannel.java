// Stand-in for the vendor analytics channel that the app's error events are sent to: it keeps every
// event it was handed, in order, instead of uploading it to the vendor's servers.
package com.hihonor.hianalytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HiAnalyticsChannel {
    /** One sent event: its type and its JSON content. */
    public static final class Event {
        public final int type;
        public final String content;

        Event(int type, String content) {
            this.type = type;
            this.content = content;
        }
    }

    public static final List<Event> sent = new CopyOnWriteArrayList<>();

    private HiAnalyticsChannel() {
    }

    public static void onEvent(int type, String content) {
        sent.add(new Event(type, content));
    }
}
