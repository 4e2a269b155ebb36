/*
 * Process-wide concurrent map and lock object, shared through static fields.
 */
package grs;

import java.util.concurrent.ConcurrentHashMap;

public abstract class GrsSharedState {
    public static ConcurrentHashMap cache;
    public static final Object lock = new Object();

    static {
        cache = new ConcurrentHashMap<>(16);
    }
}
