/*
 * Holds the saved locals L$0 to L$2 and the state label for a suspended AssistChannel.connect
 * call, and re-enters connect with itself when resumed.
 */
package assist;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CheckContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object result;
    public int label;
    public final AssistChannel this$0;

    public CheckContinuation(AssistChannel assistChannel, Continuation continuation) {
        super(continuation);
        this.this$0 = assistChannel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks label as a resumption, so connect continues from the saved
        // state.
        this.label |= Integer.MIN_VALUE;
        return AssistChannel.connect(this.this$0, null, this);
    }
}
