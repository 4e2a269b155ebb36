/*
 * Waits for the configured delay, then reads every file in the events directory, where each line
 * of a file is one JSON-encoded ViewEvent and the leading number in the file name gives its event
 * type. Each decoded event goes through ErrorReporter.processEvent and is re-encoded and sent only
 * when that returns non-null. The directory is taken from ErrorReporter.eventsDir when that is
 * set, otherwise from the constructor argument.
 */
package app.dfx

import codec.JsonCodec
import app.helpers.ActivityBatch as Task
import java.io.File
import kotlinx.coroutines.delay
import reporting.ErrorReporter

// Waits, then sends every stored user event and deletes each file that was read.
class UserEventReporter(
    private val delayMillis: Long,
    private val eventsDir: File
) {

    suspend fun invokeSuspend() {
        delay(delayMillis)
        val dir = ErrorReporter.eventsDir ?: eventsDir
        Task.info("DfxReporter", "report events dir : " + dir.absoluteFile)
        if (dir.canRead()) {
            // listFiles returns null when the path is not a directory or cannot be listed, so
            // nothing is processed then.
            val fileArray = dir.listFiles()
            if (fileArray != null) {
                for (file in fileArray) {
                    Task.debug("DfxReporter", "file name : " + file.name)
                    try {
                        val eventFile = File(file.absolutePath)
                        val fileName = eventFile.name
                        // The event type is the part of the file name before the first '_'
                        val eventType = fileName.split("_")[0].toInt()
                        for (line in eventFile.readLines()) {
                            val codec = JsonCodec.json
                            val event: ViewEvent? = ErrorReporter.processEvent(
                                eventType,
                                codec.decodeFromString(ViewEvent.Companion.serializer(), line)
                            )
                            // A null from processEvent drops that line's event without stopping
                            // the rest of the file.
                            if (event != null) {
                                Task.info(
                                    "DfxReporter",
                                    "reported UserEvent : " + eventType
                                )
                                ErrorReporter.sendEvent(
                                    ErrorReporter.instance,
                                    eventType,
                                    codec.encodeToString(ViewEvent.Companion.serializer(), event)
                                )
                            }
                        }
                        // Reached only if every line decoded and was handled without throwing, so
                        // any failing file is left in place for a later run.
                        val delete = eventFile.delete()
                        Task.info(
                            "DfxReporter",
                            "delete file " + file.name + " successful ? : " + delete
                        )
                    } catch (e: NumberFormatException) {
                        // Names with a non-numeric prefix, such as "abc_1" or "_1", make toInt
                        // throw here, and the file is kept.
                        Task.info(
                            "DfxReporter",
                            "no userevent in file " + file.absoluteFile
                        )
                    } catch (e: Exception) {
                        // Read or decode failures end up here, and the exception itself is not
                        // passed on.
                        Task.error(
                            "DfxReporter",
                            "read file error",
                            null
                        )
                    }
                }
            }
        }
    }
}
