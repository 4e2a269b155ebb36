/*
 * Waits for one reply on a channel. It is invoked with every channel message and resumes the
 * suspended caller with the message body only when the message arrives on the expected channel id
 * and carries the same action as the expected message.
 */
package assist;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import link.ChannelMessage;
import link.Message;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class FoundFilter extends Lambda<Unit> implements Function1<ChannelMessage, Unit> {
    public final CancellableContinuation $sink;
    public final long $sessionId;
    public final Message $expected;

    public FoundFilter(CancellableContinuationImpl sink, long sessionId, Message message2) {
        super(1);
        this.$sink = sink;
        this.$sessionId = sessionId;
        this.$expected = message2;
    }

    @Override
    public Unit invoke(ChannelMessage out) {
        ChannelMessage it = out;
        Intrinsics.checkNotNullParameter(it, "it");
        CancellableContinuation sink = this.$sink;
        Message message = it.body;
        long j = this.$sessionId;
        // Only the expected message's action is compared, so its content plays no part in
        // matching; a FOUND expectation accepts any FOUND body.
        Message message2 = this.$expected;
        CancellableContinuationImpl mutableSink = (CancellableContinuationImpl) sink;
        // Skips the send once the sink has completed, so late messages are not delivered after it.
        if (!mutableSink.isCompleted() && it.channelId == j && Intrinsics.areEqual(it.body.action, message2.action)) {
            mutableSink.resumeWith(message);
        }
        return Unit.INSTANCE;
    }
}
