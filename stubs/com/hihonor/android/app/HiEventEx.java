// Stand-in for the vendor framework's HiEventEx (com.hihonor.android.app, part of the phone's
// system, not available here): an event id with named values, in the order they were put.
package com.hihonor.android.app;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiEventEx {
    private final int eventId;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public HiEventEx(int eventId) {
        this.eventId = eventId;
    }

    public HiEventEx putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public HiEventEx putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "HiEventEx{id=" + eventId + ", " + values + "}";
    }
}
