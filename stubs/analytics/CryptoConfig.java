// Stand-in for the vendor analytics SDK's CryptoConfig, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package analytics;

import android.content.Context;

/**
 * The context the SDK's crypto helpers use.
 */
public final class CryptoConfig {
    private static final CryptoConfig INSTANCE = new CryptoConfig();

    public Context context;

    public static CryptoConfig getInstance() {
        return INSTANCE;
    }
}
