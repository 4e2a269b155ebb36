package app.dfx;

import android.icu.text.SimpleDateFormat;

import app.helpers.ActivityBatch;
import app.json.JsonCodec;
import app.report.ErrorReporter;

import g8.o_2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Date;

import k8.g_2;

import q8.p_2;

/**
 * Appends one ViewEvent to a per-day file under ErrorReporter.dir.
 */
public final class EventFileWriter extends g_2 implements p_2 {
    public final int errorCode;
    public final ViewEvent event;

    public EventFileWriter(int errorCode, ViewEvent event, i8.e_2 continuation) {
        super(continuation);
        this.errorCode = errorCode;
        this.event = event;
    }

    @Override
    public final i8.e_2 b(Object value, i8.e_2 continuation) {
        // Creates a new instance with the same error code and event, bound to the given
        // continuation.
        return new EventFileWriter(errorCode, event, continuation);
    }

    /**
     * Runs j on a fresh instance and returns o_2.a.
     */
    @Override
    public final Object e(Object value, Object continuation) {
        EventFileWriter writer = (EventFileWriter) b(value, (i8.e_2) continuation);
        o_2 unit = o_2.a;
        writer.j(unit);
        return unit;
    }

    // Appends the event as one JSON line to the file of the day for this error code.
    @Override
    public final Object j(Object result) {
        try {
            FileOutputStream fileOutputStream = null;
            try {
                // For example, error code 12 gives "12_UE_" followed by the local date as
                // yyyy-MM-dd, so there is one file per code per day.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();
                File file = new File(ErrorReporter.dir, this.errorCode + "_UE_" + currentDate);
                ActivityBatch.logInfo("DfxReporter", "write file path " + file.getAbsolutePath());
                // Append mode lets events from the same day accumulate in one file.
                fileOutputStream = new FileOutputStream(file, true);
                Charset charset = z8.a_2.a;
                byte[] bytes = JsonCodec.INSTANCE.encode(ViewEvent.Companion.serializer(), this.event).getBytes(charset);
                fileOutputStream.write(bytes);
                // CRLF ends each record, so the file holds one JSON object per line.
                byte[] bytes2 = "\r\n".getBytes(charset);
                fileOutputStream.write(bytes2);
                fileOutputStream.flush();
            } catch (Exception e) {
                ActivityBatch.logError("DfxReporter", "write file error ", e);
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            return o_2.a;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged
        // without wrapping.
        throw (T) thrown;
    }
}
