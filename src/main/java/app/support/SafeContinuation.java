/*
 * A scope coroutine that lets a suspending call either return its result at once or suspend; one
 * atomic flag decides which. The caller runs getResult, and completion runs afterResume. Each
 * tries to move the flag off 0, and the winner decides whether the caller gets the value now or is
 * resumed later through its intercepted continuation. Each side may run only once per instance; a
 * second call throws IllegalStateException.
 */
package app.support;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.internal.DispatchedContinuationKt;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class SafeContinuation extends ScopeCoroutine {
    /**
     * A compare-and-set on _decision lets getResult and afterResume agree on a single winner
     * without locks.
     */
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(SafeContinuation.class, "_decision");
    // 0 = undecided, 1 = suspended, 2 = resumed
    private volatile int _decision;

    public SafeContinuation(Continuation continuation, CoroutineContext coroutineContext) {
        super(coroutineContext, continuation);
        this._decision = 0;
    }

    @Override
    public final void afterResume(Object obj) {
        // z records whether this call won the move from 0 to 2.
        boolean z = false;
        while (true) {
            int decision = _decision;
            if (decision != 0) {
                if (decision != 1) {
                    // A second completion after the call was resumed throws.
                    throw new IllegalStateException("Already resumed".toString());
                }
                break;
            } else if (decisionUpdater.compareAndSet(this, 0, 2)) {
                z = true;
                break;
            }
        }
        // Completion came before the caller asked, so getResult reads the state itself and there
        // is nothing to dispatch.
        if (z) {
            return;
        }
        // The caller had already suspended (state 1), so it is resumed through its dispatcher,
        // with the state turned back into a result.
        DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(this.uCont), CompletionStateKt.recoverResult(obj, this.uCont), null);
    }

    /**
     * If this wins 0→1, it returns COROUTINE_SUSPENDED and afterResume resumes the caller later.
     * If already 2, it returns the completed state and rethrows a CompletedExceptionally cause.
     */
    public final Object getResult() {
        boolean z = false;
        while (true) {
            int i = _decision;
            if (i != 0) {
                if (i != 2) {
                    // A second getResult after suspending throws.
                    throw new IllegalStateException("Already suspended".toString());
                }
                break;
            } else if (decisionUpdater.compareAndSet(this, 0, 1)) {
                z = true;
                break;
            }
        }
        Object obj2 = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (z) {
            return obj2;
        }
        // State 2 means completion finished first; unboxState gives the final value.
        Object obj = JobSupportKt.unboxState(getState$kotlinx_coroutines_core());
        if (obj instanceof CompletedExceptionally) {
            throw sneakyThrow(((CompletedExceptionally) obj).cause);
        }
        return obj;
    }

    @Override
    public final void afterCompletion(Object obj) {
        afterResume(obj);
    }

    // Rethrows a possibly checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
