/*
 * Captures the context of one log entry when created, and renders it as a bracketed header
 * followed by the buffered message text.
 */
package logging;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogRecord {
    public final StringBuilder buffer = new StringBuilder();

    public String fileName;

    public int lineNumber;

    public int processId;

    public int level;

    public String tag;

    public long threadId = 0;
    public long timeMillis = 0;

    public LogRecord(int i) {
        this.level = i;
        this.tag = "BridgeActivity";
        this.timeMillis = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        this.threadId = currentThread.getId();
        this.processId = android.os.Process.myPid();
        // Frame 8 of the current stack trace is taken as the caller; when the stack is shallower,
        // fileName stays null and lineNumber stays 0.
        StackTraceElement[] stackTrace = currentThread.getStackTrace();
        if (stackTrace.length > 8) {
            StackTraceElement stackTraceElement = stackTrace[8];
            this.fileName = stackTraceElement.getFileName();
            this.lineNumber = stackTraceElement.getLineNumber();
        }
    }

    public final void appendHeader(StringBuilder sb) {
        Format simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        sb.append('[');
        sb.append(simpleDateFormat.format(Long.valueOf(this.timeMillis)));
        sb.append(' ');
        int i = this.level;
        String valueOf = i != 3 ? i != 4 ? i != 5 ? i != 6 ? String.valueOf(i) : "E" : "W" : "I" : "D";
        sb.append(valueOf);
        sb.append('/');
        sb.append(this.tag);
        sb.append('/');
        sb.append((String) null);
        sb.append(' ');
        sb.append(this.processId);
        sb.append(':');
        sb.append(this.threadId);
        sb.append(' ');
        sb.append(this.fileName);
        sb.append(':');
        sb.append(this.lineNumber);
        sb.append(']');
    }

    @Override
    public final String toString() {
        // The header is built fresh on each call, then one space and the buffered text follow.
        StringBuilder sb = new StringBuilder();
        appendHeader(sb);
        sb.append(' ');
        sb.append(this.buffer.toString());
        return sb.toString();
    }
}
