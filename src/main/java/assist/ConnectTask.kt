/*
 * Connects an assist channel to a nearby device within five seconds, sends QRCODE and SESSION
 * messages, then starts a background login coroutine on the session runner with the returned
 * session time. Errors are sorted after the attempt. An EventException goes to handleEvent. A
 * StatusException's status goes to handleError, and any other error goes to handleError as a
 * generic Status type 2.
 */
package assist

import discovery.Event
import discovery.Status
import errors.EventException
import errors.StatusException
import app.helpers.ActivityBatch
import app.wifi.model.WifiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import link.Message as Message2
import link.NearbyInfo

suspend fun AssistChannel.connectTask(req: NearbyInfo, sessionId: String?, wifi: WifiConfig?) {
        ActivityBatch.info("AssistChannel", "connect")
        val result = runCatching {
            // The connect call, both sendRequest calls and the launch must finish within 5000 ms.
            // A timeout is neither an EventException nor a StatusException, so it ends in the
            // generic Status(2) branch.
            withTimeout(5000L) {
                errorData.postValue(Status(2, null, null, null, 30))
                val connId = connect(req) as Long
                // Any pairing version other than "100" aborts with Status type 1 before any
                // message is sent, and so does a null pairingInfo.
                if (pairingInfo?.version != "100") {
                    throw StatusException(Status(1, null, null, null, 30))
                }
                sendRequest(connId, Message2("QRCODE", null, 6))
                // A null sessionId aborts after QRCODE has already been sent, and it is reported
                // as Event(1) rather than as a status.
                val session = sessionId ?: throw EventException(Event(1, null, 62))
                val resp = sendRequest(connId, Message2("SESSION", null, 6)) as Message2
                // The SESSION reply's content is read as milliseconds. Null or non-numeric content
                // throws and falls into the generic Status(2) branch.
                var time = resp.content!!.toLong()
                // An open network, with key management "NONE", replaces the peer's time with
                // 120000 ms.
                if ("NONE" == wifi?.keyManagement) {
                    time = 120000L
                }
                ActivityBatch.info("AssistChannel", "connect sessionTime: $time")
                AssistChannel.handleEvent(this@connectTask, Event(2, null, 62))
                val runner = sessionRunner
                val requestId = connId
                // The job runs on GlobalScope, so it keeps running after this call returns and
                // after the 5000 ms timeout. It is kept in runner.loginJob.
                runner.loginJob = GlobalScope.launch(Dispatchers.IO) {
                    loginCoroutine(runner, ResultCloseHandler(this@connectTask, requestId),
                    time,
                    req,
                    session,
                    wifi)
                }
                connId
            }
        }

        val throwable = result.exceptionOrNull()
        if (throwable != null)
        {
            ActivityBatch.error("AssistChannel", "connect onFailure", null)
            // Events return here, so handleError is never called for them.
            if (throwable is EventException) {
                AssistChannel.handleEvent(this, throwable.event)
                return
            } else {
                val err = if (throwable is StatusException) {
                    throwable.status
                } else {
                    ActivityBatch.error("AssistChannel", "connect fail", throwable)
                    Status(2, null, null, null, 30)
                }
                AssistChannel.handleError(this, err)
            }
        }
    }
