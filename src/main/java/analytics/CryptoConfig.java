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
