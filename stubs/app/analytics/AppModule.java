// Stand-in for the vendor analytics SDK's AppModule, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import android.content.Context;

/**
 * Holds the context of the app the SDK runs in; the first one set stays.
 */
public final class AppModule {
    private static final AppModule INSTANCE = new AppModule();

    public Context context;

    public static AppModule getInstance() {
        return INSTANCE;
    }
}
