package app.support;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import app.bindings.BindingAdapters;
import app.continuation.CoroutineContext;
import app.continuation.CoroutineElement;
import app.dispatch.DispatchUtils;
import app.internal.ContinuationScope;
import app.suspension.SuspendState;
import app.util.LogUtils;

/**
 * Decides, exactly once, whether the result arrives before or after the caller suspends. _decision
 * moves from 0 to either 1 or 2, never back.
 */
public final class SafeContinuation extends ContinuationScope {
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(SafeContinuation.class, "_decision");
    // 0 = undecided, 1 = suspended, 2 = resumed
    private volatile int _decision;

    public SafeContinuation(CoroutineElement continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
        this._decision = 0;
    }

    /**
     * If this wins 0→2, the value stays stored and getResult returns it directly. If getResult
     * already moved to 1, the caller is resumed through dispatch instead. Any other state means a
     * second resume and throws.
     */
    @Override
    public final void onResult(Object obj) {
        boolean z = false;
        while (true) {
            int decision = _decision;
            if (decision != 0) {
                if (decision != 1) {
                    throw new IllegalStateException("Already resumed".toString());
                }
                break;
            } else if (decisionUpdater.compareAndSet(this, 0, 2)) {
                z = true;
                break;
            }
        }
        if (z) {
            return;
        }
        DispatchUtils.resumeCancellable(LogUtils.intercept(this.continuation), BindingAdapters.toResult(obj), null);
    }

    /**
     * If this wins 0→1, it returns COROUTINE_SUSPENDED and onResult resumes the caller later. If
     * already 2, it returns the completed state and rethrows a FailedState cause.
     */
    public final Object getResult() {
        boolean z = false;
        while (true) {
            int i = _decision;
            if (i != 0) {
                if (i != 2) {
                    throw new IllegalStateException("Already suspended".toString());
                }
                break;
            } else if (decisionUpdater.compareAndSet(this, 0, 1)) {
                z = true;
                break;
            }
        }
        Object obj2 = SuspendState.COROUTINE_SUSPENDED;
        if (z) {
            return obj2;
        }
        Object obj = com.bumptech.glide.c_2.K(getState());
        if (obj instanceof FailedState) {
            throw sneakyThrow(((FailedState) obj).cause);
        }
        return obj;
    }

    @Override
    public final void afterResume(Object obj) {
        onResult(obj);
    }

    // Rethrows a possibly checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
