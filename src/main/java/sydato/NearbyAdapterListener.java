/*
 * Receives the nearby adapter requested by NearbyManager.publishDevice and stores its close-range
 * device manager back under NearbyManager.lock.
 */
package sydato;

import com.hihonor.nearbysdk.NearbyAdapter;
import com.hihonor.nearbysdk.NearbyAdapterCallback;

import kotlin.jvm.internal.Intrinsics;

public final class NearbyAdapterListener implements NearbyAdapterCallback {
    public final NearbyManager manager;

    public NearbyAdapterListener(NearbyManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdapterGet(NearbyAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        var lock = manager.lock;
        lock.lock();
        try {
            manager.closeRangeManager = adapter.getCloseRangeDeviceManager();
            // Wakes publishDevice from its timed wait on ready once the manager is set.
            manager.ready.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void onBinderDied() {
        var lock = manager.lock;
        lock.lock();
        try {
            // With the field null, the next publishDevice call recreates the adapter.
            manager.closeRangeManager = null;
        } finally {
            lock.unlock();
        }
    }
}
