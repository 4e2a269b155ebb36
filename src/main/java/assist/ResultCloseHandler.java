/*
 * Reacts to the outcome of a close with result: true resets the AssistChannel, and false reports a
 * Status with code 3 carrying the session id.
 */
package assist;

import discovery.Status;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResultCloseHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final AssistChannel this$0;
    public final long $sessionId;

    public ResultCloseHandler(AssistChannel assistChannel, long j) {
        super(1);
        this.this$0 = assistChannel;
        this.$sessionId = j;
    }

    public final void invoke(boolean z) {
        if (z) {
            this.this$0.reset();
        } else {
            AssistChannel.handleError(this.this$0, new Status(3, this.$sessionId, null, null, 26));
        }
    }

    /**
     * The boxed override unboxes and delegates, so a null Boolean throws NullPointerException.
     */
    @Override
    public Unit invoke(Boolean bool) {
        invoke(bool.booleanValue());
        return Unit.INSTANCE;
    }
}
