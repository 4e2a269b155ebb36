/*
 * Immutable value pairing a numeric channel id with a Message body, with equals, hashCode and
 * toString built over both fields. The two-argument constructor is for direct use. The flag
 * constructor is called by ChannelMessageSerializer.deserialize once it has read the elements.
 */
package link;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class ChannelMessage {

    public static final ChannelMessageCompanion Companion = new ChannelMessageCompanion();

    public final long channelId;

    public final Message body;

    // Used by the serializer; the bits of flag mark the fields that were read.
    public ChannelMessage(int flag, long id, Message body) {
        // Both bits must be set: 1 for channelId and 2 for body. For example, a flag of 1 gives 1
        // & 3 = 1, which is not 3, so the missing-field exception is raised and body is reported
        // as absent.
        if (3 != (flag & 3)) {
            PluginExceptionsKt.throwMissingFieldException(flag, 3, ChannelMessageSerializer.descriptor);
            throw null;
        }

        this.channelId = id;
        this.body = body;
    }

    public ChannelMessage(long channelId, Message body) {
        this.channelId = channelId;
        this.body = body;
    }

    @Override
    public String toString() {
        return new StringBuilder("ChannelMessage(channelId=")
                .append(channelId)
                .append(", body=")
                .append(body)
                .append(')')
                .toString();
    }

    @Override
    public int hashCode() {
        // Neither constructor checks body for null, so body must be non-null here or
        // body.hashCode() throws.
        return Long.hashCode(channelId) * 31 + body.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ChannelMessage)) {
            return false;
        }

        var _this = (ChannelMessage) other;

        if (channelId != _this.channelId) {
            return false;
        }

        return Intrinsics.areEqual(body, _this.body);
    }
}
