package app.model;

import app.collection.LimitedCache;

public final class SharedPool {

    /**
     * The same cache is shared by every caller through INSTANCE.
     */
    public final LimitedCache cache = new LimitedCache(20);

    public static final SharedPool INSTANCE = new SharedPool();
}
