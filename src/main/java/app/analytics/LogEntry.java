/*
 * Captures one log record at creation: level, module, wall-clock time, thread id, process id, and
 * the file and line of a fixed stack frame. It also holds a message buffer that callers append to.
 * toString renders a bracketed prefix, a space and the message; the process name, read once when
 * the class loads, closes the prefix.
 */
package app.analytics;

import android.app.Application;
import android.util.Log;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogEntry {
	public int level;
	public String tag;
	public String module;
	public String fileName;
	public long timeMillis;
	public long threadId;
	public int stackDepth;
	public int lineNumber;
	public int pid;
	public final StringBuilder message;
	public static String processName = "unknown";
	static {

		processName = Application.getProcessName();
	}

	public LogEntry(String module, int level) {
		// Index 7 into the array from Thread.getStackTrace picks the recorded frame. With 7 or
		// fewer frames, fileName stays null and lineNumber stays 0, so the prefix shows null:0.
		this.stackDepth = 7;
		this.tag = null;
		this.level = level;
		this.module = module;
		timeMillis = System.currentTimeMillis();
		Thread t = Thread.currentThread();
		threadId = t.getId();
		pid = android.os.Process.myPid();

		StackTraceElement[] traces = t.getStackTrace();
		// the stack may be shorter than the expected caller depth
		if (traces.length > stackDepth) {
			StackTraceElement e = traces[stackDepth];
			fileName = e.getFileName();
			lineNumber = e.getLineNumber();
		}
		message = new StringBuilder();
	}

	@Override
	public final String toString() {
		StringBuilder log = new StringBuilder(4 * 1024);
		appendPrefix(log);
		log.append(' ').append(message.toString());
		return log.toString();
	}

	public final void appendPrefix(StringBuilder log) {
		// LOG FORMAT
		// [yyyy-MM-dd HH:mm:ss.SSS L/TAG/MODULE PID:TID FILE:LINE](PROCESS)
		Format fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
		// Levels other than debug, info, warn and error print as their number. For example,
		// Log.VERBOSE is 2 and prints as 2. A null tag prints as null.
		String levelName = String.valueOf(level);
		switch (level) {
		case Log.DEBUG:
			levelName = "D";
			break;
		case Log.INFO:
			levelName = "I";
			break;
		case Log.WARN:
			levelName = "W";
			break;
		case Log.ERROR:
			levelName = "E";
			break;
		}
		log.append('[').append(fmt.format(timeMillis));
		log.append(' ').append(levelName);
		log.append('/').append(this.tag);
		log.append('/').append(this.module);
		log.append(' ').append(this.pid);
		log.append(':').append(this.threadId);
		log.append(' ').append(this.fileName);
		log.append(':').append(this.lineNumber);
		log.append(']');
		log.append("(");
		log.append(processName);
		log.append(")");
	}
}
