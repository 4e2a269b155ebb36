// Stand-in for the vendor analytics SDK's CachedEventLoader, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import android.content.Context;

import java.util.HashMap;

/**
 * Reads the "cached_v2_1" store, which holds the records a failed send put back. Its values
 * have the same form as those of the "stat_v2_1" store.
 */
public final class CachedEventLoader {
    private CachedEventLoader() {
    }

    public static void loadInto(String key, String value, Context context, HashMap result) {
        EventLoader.loadInto(key, value, context, result);
    }
}
