// Stand-in for the vendor analytics SDK's ContextRunnable, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package analytics;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import app.analytics.CallbackTask;

/**
 * Opens the SDK's MMKV stores under the app's files once the core has its context.
 */
public final class ContextRunnable implements CallbackTask {
    public final Context context;

    public ContextRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MMKV.initialize(context);
    }
}
