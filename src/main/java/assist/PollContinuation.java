/*
 * Keeps the AssistChannel and state label of a suspended AssistChannel.poll call, and re-enters
 * poll with itself on resumption.
 */
package assist;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PollContinuation extends ContinuationImpl {
    public AssistChannel L$0;
    public Object result;
    public int label;
    public final AssistChannel this$0;

    public PollContinuation(AssistChannel assistChannel, Continuation continuation) {
        super(continuation);
        this.this$0 = assistChannel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells poll it is resuming rather than starting a new call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.poll(0L, null, this);
    }
}
