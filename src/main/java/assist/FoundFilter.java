package assist;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import link.ChannelMessage;
import link.Message2;
import util.Checks;

/**
 * Sends only messages whose channel and action match the expected ones to the sink; all others are
 * dropped.
 */
public final class FoundFilter extends Lambda implements Function1<ChannelMessage, Unit> {
    public final b9.e_2 $sink;
    public final long $sessionId;
    public final Message2 $expected;

    public FoundFilter(b9.f_2 sink, long sessionId, Message2 message2) {
        super(1);
        this.$sink = sink;
        this.$sessionId = sessionId;
        this.$expected = message2;
    }

    @Override
    public Unit invoke(ChannelMessage out) {
        ChannelMessage it = out;
        Checks.checkNotNullParameter(it, "it");
        b9.e_2 sink = this.$sink;
        Message2 message = it.body;
        long j = this.$sessionId;
        Message2 message2 = this.$expected;
        b9.f_2 mutableSink = (b9.f_2) sink;
        // Skips the send once the sink reports u(), so late messages are not delivered after it.
        if (!mutableSink.u() && it.channelId == j && Checks.areEqual(it.body.action, message2.action)) {
            mutableSink.h(message);
        }
        return Unit.INSTANCE;
    }
}
