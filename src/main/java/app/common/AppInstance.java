package app.common;

/**
 * The process-wide app instance that AppEnv.instance holds once the app has started.
 */
public final class AppInstance {
}
