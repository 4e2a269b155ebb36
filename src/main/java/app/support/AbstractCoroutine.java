package app.support;

import app.continuation.CoroutineContext;
import app.continuation.CoroutineElement;
import app.errors.HandlerException;
import app.handlers.ExceptionDispatch;
import app.helpers.ActivityBatch;
import app.result.ResultKt;

/**
 * Coroutine that also acts as its own job.
 */
public abstract class AbstractCoroutine extends JobBase implements CoroutineElement, ContextOwner {
    public final CoroutineContext context;

    public AbstractCoroutine(CoroutineContext coroutineContext, boolean z) {
        super(z);
        // Links this job to the job found in the given context before this coroutine is added to
        // that context.
        attachParent((JobHandle) coroutineContext.get(ActivityBatch.JOB_KEY));
        // getContext returns the caller's context with this coroutine added.
        this.context = coroutineContext.plus(this);
    }

    @Override
    public final void registerHandler(HandlerException handlerException) {
        ExceptionDispatch.handle(this.context, handlerException);
    }

    @Override
    public String nameString() {
        return super.nameString();
    }

    @Override
    public final void onCompleted(Object obj) {
        if (obj instanceof FailedState) {
            Throwable th = ((FailedState) obj).cause;
        }
    }

    public void onResult(Object obj) {
        afterResume(obj);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final boolean isActive() {
        return super.isActive();
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    /**
     * A failure is wrapped in FailedState before completion. If tryComplete returns the c_2.e
     * value, nothing further happens; otherwise the resulting state goes to onResult.
     */
    @Override
    public final void resumeWith(Object obj) {
        Throwable th = ResultKt.exceptionOrNull(obj);
        Object state = tryComplete(th != null ? new FailedState(th, false) : obj);
        if (state == com.bumptech.glide.c_2.e) {
            return;
        }
        onResult(state);
    }

    @Override
    public final String getCancellationMessage() {
        return getClass().getSimpleName() + " was cancelled";
    }

}
