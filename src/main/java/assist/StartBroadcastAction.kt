package assist

import android.bluetooth.BluetoothManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import logging.AppLog
import manager.ManagerHub
import java.util.concurrent.CancellationException

internal class StartBroadcastAction(private val session: BroadcastSession) {

    suspend operator fun invoke() {
        runCatching {
            session.setState(1)

            // Waits up to 10 seconds for the adapter to turn on; on timeout the failure branch
            // sets state 5.
            withTimeout(10000L) {
                val adapter = session.context.getSystemService(BluetoothManager::class.java)
                    .getAdapter()
                // 12 == BluetoothAdapter.STATE_ON
                while (adapter.getState() != 12) {
                    delay(100L)
                }
            }

            (session.manager as ManagerHub).channelManager.initChannel()
            (session.manager as ManagerHub).linkManager.init()
            // Channel and link managers are initialised before the scanner and broadcaster start.
            session.scanner.start()
            session.broadcaster.start()
            session.setState(2)

            session.broadcaster.registerBleDevices(30)
        }.onFailure {
            // A cancellation is only logged; state and broadcaster status are left unchanged.
            if (it is CancellationException) {
                AppLog.e("OriginNearby", "Cancel startBroadcast fail", it)
            } else {
                AppLog.e("OriginNearby", "startBroadcast fail", it)
                session.setState(5)
                session.broadcaster.status.update(0)
            }
        }
    }
}
