/*
 * Keeps a static concurrent map from tag to InstanceConfig, plus a lazily created singleton that
 * owns a Settings2.
 */
package app.analytics;

import java.util.concurrent.ConcurrentHashMap;

public final class SenderRegistry {
    public static ConcurrentHashMap senders;
    public static SenderRegistry instance;

    public Settings2 settings = new Settings2();

    static {
        SenderRegistry.senders = new ConcurrentHashMap();
    }

    /**
     * Returns null for a tag that has no registered sender.
     */
    public static InstanceConfig getSender(String tag) {
        return (InstanceConfig) SenderRegistry.senders.get(tag);
    }

    /**
     * Created on the first call, and checked again under the class lock so that concurrent first
     * callers share one instance.
     */
    public static SenderRegistry getInstance() {
        if (instance == null) {
            synchronized (SenderRegistry.class) {
                if (SenderRegistry.instance == null) {
                    SenderRegistry.instance = new SenderRegistry();
                }
            }
        }
        return SenderRegistry.instance;
    }
}
