package assist

import app.coroutine.SpanUtils
import discovery.Status
import logging.ActivityBatch
import support.MmkvStore
import timing.LogUtils

/**
 * Waits 40 seconds, plus 120 more when MmkvStore.noOwnWifi is set, then fails at once if no poll
 * job exists; otherwise a 12-second deadline reports a type 2 error.
 */
suspend fun OriginSession.sessionTimer() {
        LogUtils.delay(40000L)
        if (MmkvStore.noOwnWifi) {
            ActivityBatch.info("OriginSession", "startTimer delay NONE_OWN_WIFI_SESSION_TIMEOUT")
            LogUtils.delay(120000L)
        }
        if (pollJob == null) {
            handleError(Status(type = 2))
        } else {
            val job = SpanUtils.launch(b9.d0_2.b, {
                LogUtils.delay(12000L)
                handleError(Status(type = 2))
            }, 2)
            // Cancels any previous timer before storing the new one, so only the latest deadline
            // can fire.
            SpanUtils.cancel(timerJob)
            timerJob = job
        }
    }
