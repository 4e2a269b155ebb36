package assist

import app.coroutine.SpanUtils
import discovery.Event
import discovery.Status
import errors.EventException
import errors.StatusException
import link.Message2
import link.NearbyInfo
import logging.ActivityBatch
import support.Checks
import wifi.WifiConfig

suspend fun AssistChannel.connectTask(req: NearbyInfo, sessionId: String?, wifi: WifiConfig?) {
        ActivityBatch.info("AssistChannel", "connect")
        val result = runCatching {
            // The whole handshake must finish within 5 seconds or it fails like any other error.
            Checks.withTimeout(5000L) {
                errorData.setValue(Status(type = 2))
                val connId = connect(req)
                // Only a pairing code of "100" continues; anything else becomes a type 1 status.
                if (pairingInfo?.code != "100") {
                    throw StatusException(Status(type = 1))
                }
                sendRequest(connId, Message2(action = "QRCODE"))
                // A missing session id is raised as an event, not a status, so it is handled by
                // handleEvent below.
                val session = sessionId ?: throw EventException(Event(type = 1))
                val resp = sendRequest(connId, Message2(action = "SESSION"))
                // The SESSION reply content must be a number; null or non-numeric content throws
                // and ends as a type 2 error.
                var time = resp.content!!.toLong()
                // An open network ("NONE" security) always gets a session time of 120000
                // regardless of the reply.
                if ("NONE" == wifi?.security) {
                    time = 120000L
                }
                ActivityBatch.info("AssistChannel", "connect sessionTime: $time")
                handleEvent(Event(type = 2))
                val runner = sessionRunner
                val requestId = connId
                // The login coroutine runs separately from the timeout block, so its own duration
                // is not limited to 5 seconds.
                runner.loginJob = SpanUtils.launch(b9.d0_2.b, {
                    loginCoroutine(runner, ResultCloseHandler(this@connectTask, requestId),
                    time,
                    req,
                    session,
                    wifi)
                }, 2)
                connId
            }
        }

        val throwable = result.exceptionOrNull()
        if (throwable != null)
        {
            ActivityBatch.error("AssistChannel", "connect onFailure", null)
            // Event failures go to handleEvent and return; status failures keep their status;
            // anything else is logged and reported as type 2.
            if (throwable is EventException) {
                handleEvent(throwable.event)
                return
            } else {
                val err = if (throwable is StatusException) {
                    throwable.status
                } else {
                    ActivityBatch.error("AssistChannel", "connect fail", throwable)
                    Status(type = 2)
                }
                handleError(err)
            }
        }
    }
