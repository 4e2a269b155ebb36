/*
 * Returns the main-thread executor of a Context through Context.getMainExecutor.
 */
package app.fragment;

import android.content.Context;

import java.util.concurrent.Executor;

public abstract class ContextExecutors {
    public static Executor mainExecutor(Context ctx) {
        return ctx.getMainExecutor();
    }
}
