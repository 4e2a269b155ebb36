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
