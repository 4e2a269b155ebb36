// Stand-in for the vendor analytics SDK's AppInstance, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.common;

/**
 * The process-wide app instance that AppEnv.instance holds once the app has started.
 */
public final class AppInstance {
}
