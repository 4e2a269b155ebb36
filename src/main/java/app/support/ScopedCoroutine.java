/*
 * A launched job whose body is a two-argument suspending function, created with this object as
 * both receiver and completion. runBody starts the body through the dispatcher. If starting
 * throws, the job completes with that failure and the throwable is rethrown to the caller.
 */
package app.support;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class ScopedCoroutine extends LaunchedJob {
    public final Continuation coroutine;

    public ScopedCoroutine(CoroutineContext coroutineContext, Function2 function2) {
        super(coroutineContext, false);
        // Created without interception; runBody intercepts it so that the start goes through the
        // context's dispatcher.
        this.coroutine = IntrinsicsKt.createCoroutineUnintercepted(function2, this, this);
    }

    @Override
    public final void runBody() {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(this.coroutine), Unit.INSTANCE, null);
        } catch (Throwable th) {
            resumeWith(ResultKt.createFailure(th));
            throw th;
        }
    }
}
