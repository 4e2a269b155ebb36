// Stand-in for the vendor analytics SDK's StorageState, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package common;

import android.content.Context;

import androidx.core.os.UserManagerCompat;

import app.common.AppEnv;

/**
 * Whether the SDK may use its stores: it needs a context and an unlocked user, since
 * credential-protected storage is closed before the first unlock.
 */
public final class StorageState {
    public static final StorageState instance = new StorageState();

    public boolean isAvailable() {
        Context context = AppEnv.getAppContext();
        return context != null && UserManagerCompat.isUserUnlocked(context);
    }
}
