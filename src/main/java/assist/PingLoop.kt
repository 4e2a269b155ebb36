package assist

import link.Message2
import logging.ActivityBatch
import timing.LogUtils

/**
 * Pings every 10 seconds after an initial 10-second wait, skipping rounds while there is no
 * connection id. Any send failure ends the loop for good.
 */
suspend fun AssistChannel.pingLoop() {
        val result = runCatching {
            LogUtils.delay(10000L)
            while (true) {
                connectionId?.let { id ->
                    connection.sendById(id, Message2(action = "PING"))
                }
                LogUtils.delay(10000L)
            }
        }
        result.exceptionOrNull()?.let { err ->
            ActivityBatch.error("AssistChannel", "ping fail", err)
        }
    }
