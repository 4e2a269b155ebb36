/*
 * Subclasses override runBody to give the job its work; onStart calls runBody when the job starts.
 */
package app.support;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/**
 * Coroutine of a launched job: its body starts in runBody when the job starts, and a failure it
 * does not hand to a parent goes to the context's exception handler.
 */
public class LaunchedJob extends AbstractCoroutine {
    public LaunchedJob(CoroutineContext coroutineContext, boolean active) {
        super(coroutineContext, active);
    }

    @Override
    protected final boolean handleJobException(Throwable th) {
        // The failure goes to the context's exception handler, and returning true reports it as
        // handled.
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), th);
        return true;
    }

    @Override
    protected final void onStart() {
        runBody();
    }

    /**
     * Empty by default, so a plain LaunchedJob starts and does nothing.
     */
    public void runBody() {
    }
}
