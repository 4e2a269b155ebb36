package app.analytics;

/**
 * A task run on the SDK's default executor (AppEnv.executeCallback).
 */
public interface CallbackTask extends Task {
}
