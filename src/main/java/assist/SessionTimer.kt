/*
 * Ends a login session that has not finished. After 40 seconds, or 160 seconds when noOwnWifi is
 * set, it reports Status type 2 through handleError at once if pollJob is null. Otherwise it
 * schedules that report 12 seconds later as a new timerJob and cancels the previous one.
 */
package assist

import app.helpers.ActivityBatch
import discovery.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.MmkvStore

suspend fun OriginSession.sessionTimer() {
        delay(40000L)
        if (MmkvStore.noOwnWifi) {
            ActivityBatch.info("OriginSession", "startTimer delay NONE_OWN_WIFI_SESSION_TIMEOUT")
            delay(120000L)
        }
        if (pollJob == null) {
            handleError(Status(2, null, null, null, 30))
        } else {
            val job = GlobalScope.launch(Dispatchers.IO) {
                delay(12000L)
                handleError(Status(2, null, null, null, 30))
            }
            timerJob?.cancel()
            timerJob = job
        }
    }
