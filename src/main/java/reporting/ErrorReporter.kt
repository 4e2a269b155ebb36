/*
 * report builds a ViewEvent from device and build data, then launches a coroutine on the IO
 * dispatcher that runs EventFileWriter for the event's code. start records the app version and the
 * events directory and launches the UserEventReporter; until start runs, report passes a null app
 * version. All of this work runs in one shared companion scope.
 */
package reporting

import android.content.Context
import android.os.Build
import app.dfx.EventFileWriter
import app.dfx.UserEventReporter
import app.dfx.ViewEvent
import app.helpers.ActivityBatch
import com.hihonor.hianalytics.HiAnalyticsChannel
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reports the errors of the session and account steps: each report becomes a ViewEvent that
 * EventFileWriter appends to the day's file of its code under eventsDir. After start, a
 * UserEventReporter sends the stored events through the vendor's analytics channel.
 */
class ErrorReporter private constructor() {

    fun report(code: Int, result: Int): Job {
        // The device id is read under ActivityBatch.deviceIdLock; the timestamp is epoch
        // milliseconds as text, and result becomes a decimal string.
        val event = ViewEvent(
            UUID.randomUUID().toString(), null, Build.MODEL, synchronized(ActivityBatch.deviceIdLock) { ActivityBatch.deviceId },
            appVersion,
            Build.VERSION.RELEASE, System.currentTimeMillis().toString(), result.toString(), null, null
        )
        // Returns the Job so that callers can wait for the write or cancel it; nothing here
        // cancels the shared scope.
        return scope.launch { EventFileWriter(code, event, null).invokeSuspend(Unit) }
    }

    companion object {
        @JvmField
        val instance = ErrorReporter()

        @JvmField
        var eventsDir: File? = null

        private var appVersion: String? = null
        private val scope = CoroutineScope(Dispatchers.IO)

        /** Keeps the events under the app's files dir and sends those stored so far after delayMillis. */
        @JvmStatic
        fun start(context: Context, delayMillis: Long) {
            appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            // The result of mkdirs is ignored, since a directory that already exists is fine.
            val dir = File(context.filesDir, "dfx").apply { mkdirs() }
            eventsDir = dir
            scope.launch { UserEventReporter(delayMillis, dir).invokeSuspend() }
        }

        @JvmStatic
        fun processEvent(type: Int, event: ViewEvent): ViewEvent? = event

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun sendEvent(reporter: ErrorReporter, type: Int, json: String) {
            HiAnalyticsChannel.onEvent(type, json)
        }
    }
}
