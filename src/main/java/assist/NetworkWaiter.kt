/*
 * Suspends until ConnectivityManager reports an active network that is available, checking every
 * 100 ms with no upper limit. Only cancelling the coroutine ends the wait otherwise.
 */
package assist

import android.net.ConnectivityManager
import kotlinx.coroutines.delay

suspend fun OriginSession.waitForNetwork() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        while (true) {
            val activeNetwork = manager.activeNetworkInfo
            val isAvailable = activeNetwork != null && activeNetwork.isAvailable
            if (isAvailable) {
                return
            }
            delay(100L)
        }
    }
