/*
 * Sends PING to the current connection every 10 seconds, starting after a first 10-second wait.
 * Rounds are skipped while connectionId is null. A send error or cancellation ends the loop and is
 * logged.
 */
package assist

import app.helpers.ActivityBatch
import kotlinx.coroutines.delay
import link.Message

suspend fun AssistChannel.pingLoop() {
        val result = runCatching {
            delay(10000L)
            while (true) {
                connectionId?.let { id ->
                    connection.sendMessage(id, Message("PING", null, 6))
                }
                delay(10000L)
            }
        }
        result.exceptionOrNull()?.let { err ->
            ActivityBatch.error("AssistChannel", "ping fail", err)
        }
    }
