/*
 * Wraps whichever uncaught-exception handler was installed earlier, so crash logging adds to that
 * handler's behaviour instead of replacing it.
 */
package di;

import app.helpers.ActivityBatch;

/**
 * Logs uncaught exceptions and then passes them on to the previous handler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler handler) {
        defaultHandler = handler;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        Thread.UncaughtExceptionHandler handler = defaultHandler;
        // Logging comes first because the delegated handler may end the process and never return.
        ActivityBatch.logError("MainApp", "UncaughtException", e);
        // A null earlier handler means the exception stops here once it has been logged.
        if (handler != null) {
            handler.uncaughtException(t, e);
        }
    }
}
