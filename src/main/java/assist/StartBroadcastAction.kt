/*
 * Starts nearby broadcasting. It posts state 1, waits for Bluetooth to be on, opens the host's
 * auth message service, session server and device manager, and publishes the device. It then posts
 * state 2 and calls select(30) on the task queue. Timeouts and other errors post state 5 and reset
 * the queue's live index to 0.
 */
package assist

import android.bluetooth.BluetoothManager
import app.helpers.ActivityBatch as AppLog
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import sydato.DeviceEventHub as ManagerHub
import java.util.concurrent.CancellationException

internal class StartBroadcastAction(private val session: SessionManager) {

    suspend operator fun invoke() {
        runCatching {
            session.postState(1)

            // The state is checked every 100 ms, so about 100 checks run before a
            // TimeoutCancellationException, which the failure branch handles as an error rather
            // than a cancellation.
            withTimeout(10000L) {
                val adapter = session.context.getSystemService(BluetoothManager::class.java)!!
                    .getAdapter()
                // 12 == BluetoothAdapter.STATE_ON
                while (adapter.getState() != 12) {
                    delay(100L)
                }
            }

            (session.host as ManagerHub).channelManager.getAuthMsgService()
            (session.host as ManagerHub).sessionManager.ensureSessionServer()
            // Channel and session services are opened before the device manager and publishing start.
            (session.host as ManagerHub).deviceManagerHolder.getDeviceManager()
            session.channel.publishDevice()
            session.postState(2)

            session.taskQueue.select(30)
        }.onFailure {
            // A cancellation is only logged; state and countdown are left unchanged.
            if (it is CancellationException && it !is TimeoutCancellationException) {
                AppLog.e("OriginNearby", "Cancel startBroadcast fail", it)
            } else {
                AppLog.e("OriginNearby", "startBroadcast fail", it)
                session.postState(5)
                session.taskQueue.liveIndex.postValue(0)
            }
        }
    }
}
