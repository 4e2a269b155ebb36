package app.support;

import java.util.concurrent.CancellationException;

import app.checks.Checks;
import app.continuation.CoroutineContext;
import app.continuation.CoroutineElement;
import app.handlers.ExceptionDispatch;
import app.helpers.ActivityBatch;
import app.internal.ClosedMarker;
import app.result.ResultKt;
import app.result.UnitValue;
import app.scheduler.ScheduledTask;
import app.scheduler.TaskContexts;
import app.tasks.TaskContext;

/**
 * Task that resumes a continuation on a scheduler, restoring thread context afterwards.
 */
public abstract class DispatchedTask extends ScheduledTask {
    /**
     * Modes 1 and 2 check the job for cancellation before resuming.
     */
    public int resumeMode;

    public DispatchedTask(int i) {
        super(0L, TaskContexts.defaultContext);
        this.resumeMode = i;
    }

    public abstract Object takeState();

    public abstract CoroutineElement delegate();

    public abstract void cancelResult(Object obj, CancellationException cancellationException);


    /**
     * Returns null for any state other than FailedState.
     */
    public Throwable exceptionOf(Object state) {
        FailedState failedState = null;
        if (state instanceof FailedState) {
            failedState = (FailedState) state;
        }
        if (failedState != null) {
            return failedState.cause;
        }
        return null;
    }

    public Object unwrap(Object obj) {
        return obj;
    }

    /**
     * A state without a failure, taken under mode 1 or 2 while the job is no longer active, is
     * passed to cancelResult. The continuation then resumes with the job's CancellationException
     * instead of that state.
     */
    @Override
    public final void run() {
        final TaskContext taskContext = this.taskContext;
        try {
            ClosedMarker dispatchedContinuation = (ClosedMarker) delegate();
            final CoroutineElement continuation = dispatchedContinuation.continuation;
            Object obj = dispatchedContinuation.threadState;
            CoroutineContext context = continuation.getCoroutineContext();
            Object c = ThreadContextUtils.updateContext(context, obj);
            // g is non-null only when updateContext changed thread state. The finally then
            // restores it only if g is null or clearState returns true.
            ContextRestorer g = c != ThreadContextUtils.NO_STATE ? Checks.undispatchedCompletion(continuation, context, c) : null;
            try {
                CoroutineContext context2 = continuation.getCoroutineContext();
                Object takeState = takeState();
                Throwable exceptionOf = exceptionOf(takeState);
                JobHandle job = null;
                if (exceptionOf == null && (resumeMode == 1 || resumeMode == 2)) {
                    job = (JobHandle) context2.get(ActivityBatch.JOB_KEY);
                }
                if (job != null && !job.isActive()) {
                    CancellationException t = ((JobBase) job).getCancellationException();
                    cancelResult(takeState, t);
                    continuation.resumeWith(com.bumptech.glide.e_2.e(t));
                } else if (exceptionOf != null) {
                    continuation.resumeWith(com.bumptech.glide.e_2.e(exceptionOf));
                } else {
                    continuation.resumeWith(unwrap(takeState));
                }
            } finally {
                if (g == null || g.clearState()) {
                    ThreadContextUtils.restoreContext(context, c);
                }
            }
        } catch (Throwable th4) {
            // A null taskContext makes getClass throw. That error is reported alongside the
            // original one.
            Object obj3;
            try {
                taskContext.getClass();
                obj3 = UnitValue.INSTANCE;
            } catch (Throwable th2) {
                obj3 = com.bumptech.glide.e_2.e(th2);
            }
            handleFatal(th4, ResultKt.exceptionOrNull(obj3));
            return;
        }
        Object obj2;
        try {
            taskContext.getClass();
            obj2 = UnitValue.INSTANCE;
        } catch (Throwable th) {
            obj2 = com.bumptech.glide.e_2.e(th);
        }
        handleFatal(null, ResultKt.exceptionOrNull(obj2));
    }

    /**
     * Does nothing when both are null. Otherwise the first non-null throwable goes to the
     * context's exception handler, wrapped in FatalCoroutineError. When both are present, th2 is
     * first passed to c_2.s with th.
     */
    public final void handleFatal(Throwable th, Throwable th2) {
        if (!(th == null && th2 == null)) {
            if (!(th == null || th2 == null)) {
                com.bumptech.glide.c_2.s(th, th2);
            }
            if (th == null) {
                th = th2;
            }
            String message = "Fatal exception in coroutines machinery for " + this
                    + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers";
            Checks.requireNonNull(th);
            FatalCoroutineError error = new FatalCoroutineError(message, th);
            ExceptionDispatch.handle(delegate().getCoroutineContext(), error);
        }
    }

}
