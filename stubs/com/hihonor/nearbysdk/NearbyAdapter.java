// Stand-in for the vendor's nearby SDK (com.hihonor.nearbysdk), which the first commit lacks: written from its
// callers. The adapter is handed to its callback from another thread, as the SDK does once its service is bound.
package com.hihonor.nearbysdk;

import android.content.Context;

import com.hihonor.nearbysdk.closeRange.CloseRangeDeviceManager;

public final class NearbyAdapter {
    private static NearbyAdapter instance;

    private final CloseRangeDeviceManager closeRangeDeviceManager = new CloseRangeDeviceManager();

    private NearbyAdapter() {
    }

    public static synchronized void createInstance(Context context, NearbyAdapterCallback callback) {
        if (instance == null) {
            instance = new NearbyAdapter();
        }
        NearbyAdapter adapter = instance;
        Thread thread = new Thread(() -> callback.onAdapterGet(adapter), "nearby-adapter");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public CloseRangeDeviceManager getCloseRangeDeviceManager() {
        return closeRangeDeviceManager;
    }
}
