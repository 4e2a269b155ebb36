/*
 * Shares one static LruCache, capped at 20 entries by default sizing.
 */
package app.model;

import androidx.collection.LruCache;

public final class SharedPool {

    public final LruCache cache = new LruCache(20);

    public static final SharedPool INSTANCE = new SharedPool();
}
