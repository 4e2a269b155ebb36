package reporting;

import android.content.Context;

/**
 * The SDK core: set up once, with the first context given.
 */
public final class CoreHolder {
    private static final CoreHolder INSTANCE = new CoreHolder();

    public final Object lock = new Object();
    public Context context;

    public static CoreHolder getInstance() {
        return INSTANCE;
    }
}
