/*
 * A scheduler task that resumes a continuation on the worker thread that runs it. run takes the
 * state through subclass hooks and installs the coroutine's thread context. It then resumes the
 * wrapped continuation with a cancellation, a failure or the unwrapped value, and restores the
 * thread context afterwards. Any throwable that escapes this work goes to handleFatal, which
 * reports it through the coroutine's exception handler instead of letting it reach the worker
 * thread.
 */
package app.support;

import java.util.concurrent.CancellationException;

import app.result.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutinesInternalError;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.ThreadContextKt;
import kotlinx.coroutines.scheduling.Task;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class DispatchedTask extends Task {
    /**
     * In modes 1 and 2, run checks the job for cancellation before resuming; other modes skip that
     * check.
     */
    public int resumeMode;

    public DispatchedTask(int i) {
        // Submitted with a time of 0 and marked as non-blocking work for the scheduler.
        super(0L, TasksKt.NonBlockingContext);
        this.resumeMode = i;
    }

    /**
     * Supplies the state to deliver; run calls it once.
     */
    public abstract Object takeState();

    public abstract Continuation delegate();

    /**
     * Called when a result is dropped because the job was already cancelled, so the subclass can
     * release it.
     */
    public abstract void cancelResult(Object obj, CancellationException cancellationException);


    /**
     * Returns null for any state other than CompletedExceptionally.
     */
    public Throwable exceptionOf(Object state) {
        CompletedExceptionally failedState = null;
        if (state instanceof CompletedExceptionally) {
            failedState = (CompletedExceptionally) state;
        }
        if (failedState != null) {
            return failedState.cause;
        }
        return null;
    }

    /**
     * Returns the value unchanged by default; subclasses can strip a wrapper before the value is
     * delivered.
     */
    public Object unwrap(Object obj) {
        return obj;
    }

    @Override
    public final void run() {
        final TaskContext taskContext = this.taskContext;
        try {
            // run requires delegate() to be a DispatchedContinuation; any other type fails the
            // cast, and the failure is reported through handleFatal.
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) delegate();
            final Continuation continuation = dispatchedContinuation.continuation;
            Object obj = dispatchedContinuation.countOrElement;
            CoroutineContext context = continuation.getContext();
            Object c = ThreadContextKt.updateThreadContext(context, obj);
            // g is non-null only when updateThreadContext changed thread state. The finally then
            // restores it only if g is null or clearThreadContext returns true.
            UndispatchedCoroutine g = c != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(continuation, context, c) : null;
            try {
                CoroutineContext context2 = continuation.getContext();
                Object takeState = takeState();
                Throwable exceptionOf = exceptionOf(takeState);
                Job job = null;
                // The job is consulted only for a successful state in mode 1 or 2; an exceptional
                // state is delivered as it is, even if the job was cancelled.
                if (exceptionOf == null && (resumeMode == 1 || resumeMode == 2)) {
                    job = (Job) context2.get(Job.Key);
                }
                // Example: in mode 1 with state "ok" and a job that is no longer active, the state
                // goes to cancelResult and the continuation receives the job's
                // CancellationException instead of "ok".
                if (job != null && !job.isActive()) {
                    CancellationException t = ((JobSupport) job).getCancellationException();
                    cancelResult(takeState, t);
                    continuation.resumeWith(kotlin.ResultKt.createFailure(t));
                } else if (exceptionOf != null) {
                    continuation.resumeWith(kotlin.ResultKt.createFailure(exceptionOf));
                } else {
                    continuation.resumeWith(unwrap(takeState));
                }
            } finally {
                if (g == null || g.clearThreadContext()) {
                    ThreadContextKt.restoreThreadContext(context, c);
                }
            }
        } catch (Throwable th4) {
            Object obj3;
            try {
                // getClass fails only when taskContext is null; that failure becomes handleFatal's
                // second argument and is attached to th4.
                taskContext.getClass();
                obj3 = Unit.INSTANCE;
            } catch (Throwable th2) {
                obj3 = kotlin.ResultKt.createFailure(th2);
            }
            handleFatal(th4, ResultKt.exceptionOrNull(obj3));
            return;
        }
        Object obj2;
        try {
            taskContext.getClass();
            obj2 = Unit.INSTANCE;
        } catch (Throwable th) {
            obj2 = kotlin.ResultKt.createFailure(th);
        }
        // When taskContext is set, obj2 is Unit and no first throwable is passed.
        handleFatal(null, ResultKt.exceptionOrNull(obj2));
    }

    /**
     * Does nothing when both are null. Otherwise the first non-null throwable goes to the
     * context's exception handler, wrapped in CoroutinesInternalError. When both are present, th2 is
     * first added to th as suppressed.
     */
    public final void handleFatal(Throwable th, Throwable th2) {
        if (!(th == null && th2 == null)) {
            if (!(th == null || th2 == null)) {
                kotlin.ExceptionsKt.addSuppressed(th, th2);
            }
            if (th == null) {
                th = th2;
            }
            String message = "Fatal exception in coroutines machinery for " + this
                    + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers";
            // th cannot be null here, because the outer check rules out both arguments being null.
            Intrinsics.checkNotNull(th);
            CoroutinesInternalError error = new CoroutinesInternalError(message, th);
            // Reported in delegate()'s context, so the coroutine's own exception handler receives
            // the error.
            CoroutineExceptionHandlerKt.handleCoroutineException(delegate().getContext(), error);
        }
    }

}
