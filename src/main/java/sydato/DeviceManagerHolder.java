/*
 * Binds a DeviceManager on demand and blocks callers until its service reports a connection.
 * DeviceServiceListener sets connected and signals connectedCondition under the same lock.
 */
package sydato;

import android.content.Context;

import com.hihonor.hwddmp.client.DeviceManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import service.ServiceException;

/**
 * A holder for device manager.
 */
public final class DeviceManagerHolder {
    public final Context context;
    public final DeviceManager deviceManager;
    public final ReentrantLock lock;
    public final Condition connectedCondition;
    public boolean connected;

    public DeviceManagerHolder(Context context) {
        this.context = context;
        this.lock = new ReentrantLock();
        this.connectedCondition = lock.newCondition();
        this.deviceManager = new DeviceManager(context, new DeviceServiceListener(this));
    }

    public final DeviceManager getDeviceManager() throws InterruptedException, ServiceException {
        if (!connected) {
            var lock = this.lock;
            lock.lock();
            try {
                // Rechecked under the lock, so a thread that queued for the lock skips rebinding
                // if another thread has already connected. The unbind before bind means each
                // attempt starts from a new binding.
                if (!connected) {
                    deviceManager.unbindDevMonitor();
                    deviceManager.bindDevMonitor();
                    //noinspection ResultOfMethodCallIgnored
                    connectedCondition.await(5000L, TimeUnit.MILLISECONDS);
                }
            } finally {
                lock.unlock();
            }
        }
        // The wait ends after 5000 ms even without a signal, so connected is checked again here
        // and a timeout surfaces as ServiceException.
        if (!connected) {
            throw new ServiceException("DeviceManager is disconnected", 2);
        }
        return deviceManager;
    }
}
