package app.support;

import app.continuation.CoroutineContext;
import app.continuation.CoroutineElement;
import app.dispatch.DispatchUtils;
import app.functions.Function2;
import app.result.UnitValue;
import app.util.LogUtils;

/**
 * Coroutine whose body starts only when runBody is called.
 */
public final class ScopedCoroutine extends LaunchedJob {
    public final CoroutineElement coroutine;

    public ScopedCoroutine(CoroutineContext coroutineContext, Function2 function2) {
        super(coroutineContext, false);
        this.coroutine = LogUtils.createCoroutine(this, this, function2);
    }

    /**
     * If starting the body throws, the job is first completed through resumeWith with that error,
     * so it does not stay active. The error is then rethrown.
     */
    @Override
    public final void runBody() {
        try {
            DispatchUtils.resumeCancellable(LogUtils.intercept(this.coroutine), UnitValue.INSTANCE, null);
        } catch (Throwable th) {
            resumeWith(com.bumptech.glide.e_2.e(th));
            throw th;
        }
    }
}
