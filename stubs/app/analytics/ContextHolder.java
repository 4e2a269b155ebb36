// Stand-in for the vendor analytics SDK's ContextHolder, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import android.content.Context;

/**
 * The application context the SDK records events with, set once the SDK core starts.
 */
public final class ContextHolder {
    public static final Object lock = new Object();
    public static volatile Context appContext;

    private ContextHolder() {
    }
}
