/*
 * Handles nearby publish events for NearbyManager. Only status changes are acted on; found, lost
 * and local-change events are ignored after the null check.
 */
package sydato;

import app.helpers.ActivityBatch;

import assist.ManagerRef;

import com.hihonor.nearbysdk.NearbyDevice;
import com.hihonor.nearbysdk.PublishListener;

import kotlin.jvm.internal.Intrinsics;

public final class NearbyPublishListener implements PublishListener {
    public final NearbyManager manager;

    public NearbyPublishListener(NearbyManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDeviceFound(NearbyDevice device) {
        Intrinsics.checkNotNullParameter(device, "device");
    }

    @Override
    public final void onDeviceLost(NearbyDevice device) {
        Intrinsics.checkNotNullParameter(device, "device");
    }

    @Override
    public final void onLocalDeviceChange(int type) {
    }

    @Override
    public final void onStatusChanged(int status) {
        ActivityBatch.d("NearbyManagerImpl", "onStatusChanged: " + status);
        var lock = manager.listenerLock;
        lock.lock();
        try {
            for (ManagerRef ref : manager.listeners) {
                // Each registered ManagerRef's manager receives state 4, whatever status value
                // arrived, all while listenerLock is held.
                ref.manager.postState(4);
            }
        } finally {
            lock.unlock();
        }
    }
}
