/*
 * A base for handlers that run on cancellation and also act as one-argument functions.
 */
package app.support;

import kotlin.jvm.functions.Function1;

public abstract class CancelHandler implements kotlinx.coroutines.NotCompleted, Function1 {
    public abstract void onCancel(Throwable th);
}
