/*
 * Passes DeviceManager service connection changes into DeviceManagerHolder, setting connected
 * under the holder's lock so that getDeviceManager sees the change.
 */
package sydato;

import app.helpers.ActivityBatch;

import com.hihonor.hwddmp.client.DeviceManager;

public final class DeviceServiceListener implements DeviceManager.ServiceConnectionListener {
    public final DeviceManagerHolder manager;

    public DeviceServiceListener(DeviceManagerHolder manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected() {
        ActivityBatch.i("AuthManagerImpl", "onServiceConnected");
        var lock = manager.lock;
        lock.lock();
        try {
            manager.connected = true;
            // Wakes a thread waiting in getDeviceManager before its 5000 ms timeout runs out.
            manager.connectedCondition.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void onServiceDisconnected() {
        ActivityBatch.e("AuthManagerImpl", "onServiceDisconnected", null);
        var lock = manager.lock;
        lock.lock();
        try {
            // Once this is false, the next getDeviceManager call rebinds and waits again.
            manager.connected = false;
        } finally {
            lock.unlock();
        }
    }
}
