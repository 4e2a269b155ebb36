package app.support;

import app.functions.Function1;

/**
 * Cancellation callback that is both a pending state and a Function1.
 */
public abstract class CancelHandler implements PendingState, Function1 {
    public abstract void onCancel(Throwable th);
}
