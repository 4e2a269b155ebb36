// Stand-in for the vendor analytics SDK's CallbackTask, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

/**
 * A task run on the SDK's default executor (AppEnv.executeCallback).
 */
public interface CallbackTask extends Task {
}
