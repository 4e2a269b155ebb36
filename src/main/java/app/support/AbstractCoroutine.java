/*
 * A base for coroutines that are at once a job and a continuation. The constructor attaches to the
 * parent job found in the given context and builds its own context, with itself as the job. When
 * the body finishes, resumeWith completes the job state. Unless completion must wait for children,
 * it then passes the final state to onResult, which by default calls afterCompletion. Errors
 * thrown by completion handlers go to the context's exception handler.
 */
package app.support;

import app.result.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.JobSupportKt;

public abstract class AbstractCoroutine extends JobSupport implements Continuation, kotlinx.coroutines.CoroutineScope {
    public final CoroutineContext context;

    public AbstractCoroutine(CoroutineContext coroutineContext, boolean z) {
        super(z);
        // The parent is looked up in the incoming context, where Job.Key holds the parent job, or
        // null for a root coroutine; this must happen before the context is rebuilt.
        initParentJob((Job) coroutineContext.get(Job.Key));
        // plus(this) puts this coroutine in place of any parent job element, so getContext and
        // getCoroutineContext report this job.
        this.context = coroutineContext.plus(this);
    }

    @Override
    public final void handleOnCompletionException$kotlinx_coroutines_core(Throwable handlerException) {
        CoroutineExceptionHandlerKt.handleCoroutineException(this.context, handlerException);
    }

    @Override
    public String nameString$kotlinx_coroutines_core() {
        return super.nameString$kotlinx_coroutines_core();
    }

    @Override
    public final void onCompletionInternal(Object obj) {
        if (obj instanceof CompletedExceptionally) {
            Throwable th = ((CompletedExceptionally) obj).cause;
        }
    }

    /**
     * Subclasses override this to react to the final state; the default hands the state to
     * afterCompletion.
     */
    public void onResult(Object obj) {
        afterCompletion(obj);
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
     * A failure is wrapped in CompletedExceptionally before completion. If completing returns
     * COMPLETING_WAITING_CHILDREN, nothing further happens; otherwise the resulting state goes to
     * onResult.
     */
    @Override
    public final void resumeWith(Object obj) {
        Throwable th = ResultKt.exceptionOrNull(obj);
        Object state = makeCompletingOnce$kotlinx_coroutines_core(th != null ? new CompletedExceptionally(th, false) : obj);
        if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            return;
        }
        onResult(state);
    }

    @Override
    public final String cancellationExceptionMessage() {
        // For example, an instance of ScopedCoroutine gives the message "ScopedCoroutine was
        // cancelled".
        return getClass().getSimpleName() + " was cancelled";
    }

}
