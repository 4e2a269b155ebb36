/*
 * Immutable value pairing a device id string with a Message body, with equals, hashCode and
 * toString built over both. SessionMessageSerializer.deserialize calls the flag constructor once
 * it has read the elements. The two-argument constructor is for direct use.
 */
package link;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class SessionMessage {

    public static final SessionMessageCompanion Companion = new SessionMessageCompanion();

    public final String deviceId;

    public final Message body;

    // Used by the serializer; the bits of flag mark the fields that were read.
    public SessionMessage(int flag, String id, Message body) {
        // Both deviceId, bit 1, and body, bit 2, are required. For example, a flag of 2 gives 2 &
        // 3 = 2, so deviceId is reported as missing.
        if (3 != (flag & 3)) {
            PluginExceptionsKt.throwMissingFieldException(flag, 3, SessionMessageSerializer.descriptor);
            throw null;
        }

        this.deviceId = id;
        this.body = body;
    }

    public SessionMessage(String deviceId, Message body) {
        this.deviceId = deviceId;
        this.body = body;
    }

    @Override
    public String toString() {
        return new StringBuilder("SessionMessage(deviceId=")
                .append(deviceId)
                .append(", body=")
                .append(body)
                .append(')')
                .toString();
    }

    @Override
    public int hashCode() {
        // Neither constructor checks for null, so deviceId and body must both be non-null for this
        // to succeed.
        return deviceId.hashCode() * 31 + body.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof SessionMessage)) {
            return false;
        }

        var _this = (SessionMessage) other;

        if (!Intrinsics.areEqual(deviceId, _this.deviceId)) {
            return false;
        }

        return Intrinsics.areEqual(body, _this.body);
    }
}
