// Stand-in for the vendor analytics SDK's CoreHolder, which the first commit lacks:
// written from its callers, doing its work in the JVM.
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
