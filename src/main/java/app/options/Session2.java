/*
 * Holds the executor, config store and policy that a session uses, plus a callback that starts
 * null and can be set later through its public field.
 */
package app.options;

import app.concurrent.TaskExecutor;
import app.policy.DefaultPolicy;
import app.receiver.ConfigStore;

import java.util.concurrent.Executor;

public final class Session2 {

    public final Executor executor;

    public final ConfigStore store;

    public final Policy policy;

    public SessionCallback callback;

    public Session2(TaskExecutor executor, ConfigStore store, DefaultPolicy policy) {
        this.callback = null;
        this.executor = executor;
        this.store = store;
        this.policy = policy;
    }
}
