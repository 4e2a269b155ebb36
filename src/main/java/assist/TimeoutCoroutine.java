/*
 * Waits $millis and then raises Event(2, null, 62) on the session, the same failure event
 * LoginCoroutine uses for unexpected errors. With label 0 it starts the delay and returns
 * COROUTINE_SUSPENDED; when resumed with label 1 it goes straight to the event. If the job is
 * cancelled during the delay, throwOnFailure rethrows on resumption and no event is raised.
 */
package assist;

import discovery.Event;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.DelayKt;

/**
 * The assist login's deadline: after the time given, the login has failed (event 2).
 */
public final class TimeoutCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final long $millis;
    public final AssistSession this$0;

    public TimeoutCoroutine(long millis, AssistSession session, Continuation continuation) {
        super(2, continuation);
        this.$millis = millis;
        this.this$0 = session;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TimeoutCoroutine($millis, this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TimeoutCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (label == 0) {
            label = 1;
            // If delay finishes without suspending, as it does for a zero or negative time, the
            // event is raised within this same call.
            if (DelayKt.delay($millis, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        AssistSession.access$handleEvent(this$0, new Event(2, null, 62));
        return Unit.INSTANCE;
    }
}
