/*
 * Application start-up that runs after the DI setup in super.onCreate. It installs the crash
 * handler and then starts the delayed error report.
 */
package com.hihonor.cooperatedconfig;

import di.BaseApplication;
import di.CrashHandler;

import reporting.ErrorReporter;

/**
 * The app: its components come from the DI graph (BaseApplication); uncaught exceptions are logged
 * before the previous handler sees them, and the error-event reporter sends what earlier runs stored
 * after a delay.
 */
public final class MainApp extends BaseApplication {
    /** How long after the start the stored error events are sent. */
    public static final long REPORT_DELAY_MILLIS = 10_000L;

    @Override
    public void onCreate() {
        super.onCreate();
        // The current default handler is read before it is replaced and handed to CrashHandler, so
        // an earlier handler is kept, not dropped.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        ErrorReporter.start(this, REPORT_DELAY_MILLIS);
    }
}
