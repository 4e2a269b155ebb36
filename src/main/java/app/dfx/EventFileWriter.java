/*
 * Coroutine body that encodes one ViewEvent as JSON and adds it as a line to a file named after
 * the error code and the current day. create copies the captured error code and event into a new
 * instance for each continuation, and invoke runs that instance's body at once. Failures while
 * writing are logged and swallowed, so the body returns Unit either way. Only errors from outside
 * that inner catch are passed on, through rethrow.
 */
package app.dfx;

import android.icu.text.SimpleDateFormat;

import app.helpers.ActivityBatch;
import codec.JsonCodec;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Date;

import reporting.ErrorReporter;

/**
 * Appends one ViewEvent to a per-day file under ErrorReporter.eventsDir.
 */
public final class EventFileWriter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int errorCode;
    public final ViewEvent event;

    public EventFileWriter(int errorCode, ViewEvent event, Continuation continuation) {
        // Arity 2 matches the two arguments of Function2.
        super(2, continuation);
        this.errorCode = errorCode;
        this.event = event;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new EventFileWriter(errorCode, event, continuation);
    }

    /**
     * Runs invokeSuspend on a fresh instance and returns Unit.
     */
    @Override
    public final Object invoke(Object value, Object continuation) {
        EventFileWriter writer = (EventFileWriter) create(value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        writer.invokeSuspend(unit);
        return unit;
    }

    // Appends the event as one JSON line to the file of the day for this error code.
    @Override
    public final Object invokeSuspend(Object result) {
        try {
            FileOutputStream fileOutputStream = null;
            try {
                // Uses the device's default time zone, so events written on the same local day
                // share a file. For error code 7 the file name is 7_UE_ followed by the date in
                // yyyy-MM-dd form.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();
                File file = new File(ErrorReporter.eventsDir, this.errorCode + "_UE_" + currentDate);
                ActivityBatch.logInfo("DfxReporter", "write file path " + file.getAbsolutePath());
                // true opens the file in append mode, which keeps earlier events of the same day.
                fileOutputStream = new FileOutputStream(file, true);
                Charset charset = Charsets.UTF_8;
                byte[] bytes = JsonCodec.json.encodeToString(ViewEvent.Companion.serializer(), this.event).getBytes(charset);
                fileOutputStream.write(bytes);
                // A CRLF after each record keeps one event per line.
                byte[] bytes2 = "\r\n".getBytes(charset);
                fileOutputStream.write(bytes2);
                fileOutputStream.flush();
            } catch (Exception e) {
                // Any exception while formatting, opening, encoding or writing is logged and not
                // rethrown.
                ActivityBatch.logError("DfxReporter", "write file error ", e);
            } finally {
                // Closing in finally releases the file even after a failed write. An exception
                // from close itself is outside the inner catch and reaches the outer one.
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Passes such throwables on unchanged, checked ones included.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler accept the throw; the declared
        // RuntimeException is never actually returned.
        throw (T) thrown;
    }
}
