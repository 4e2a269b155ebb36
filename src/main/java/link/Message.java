/*
 * Immutable message with a required action string, an optional content string and an optional
 * siteId number, compared and hashed by all three. MessageSerializer.deserialize feeds the flag
 * constructor, which turns any field it did not read into null. The other constructors set the
 * fields directly.
 */
package link;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class Message {

    public static final MessageCompanion Companion = new MessageCompanion();

    public final String action;

    public final String content;

    public final Integer siteId;

    // Used by the serializer; the bits of flag mark the fields that were read.
    public Message(int flag, String act, String content, Integer siteId) {
        // Only action, bit 1, is required. A flag of 6, which has content and siteId but no
        // action, is rejected.
        if (1 != (flag & 1)) {
            PluginExceptionsKt.throwMissingFieldException(flag, 1, MessageSerializer.descriptor);
            throw null;
        }

        action = act;

        // A clear bit 2 means content was absent from the input, so null is stored even if the
        // argument held a value; bit 4 does the same for siteId.
        if ((flag & 2) == 0) {
            this.content = null;
        } else {
            this.content = content;
        }

        if ((flag & 4) == 0) {
            this.siteId = null;
        } else {
            this.siteId = siteId;
        }
    }

    // Bit 2 of mask makes content fall back to null.
    public Message(String action, String content, int mask) {
        // For example, a mask of 2 or 3 gives content null and a mask of 0 keeps it. siteId is
        // always null, and other mask bits are ignored.
        this(action, ((mask & 2) != 0 ? null : content), null);
    }

    public Message(String action, String content, Integer siteId) {
        this.action = action;
        this.content = content;
        this.siteId = siteId;
    }

    @Override
    public String toString() {
        return new StringBuilder("Message(action=")
                .append(action)
                .append(", content=")
                .append(content)
                .append(", siteId=")
                .append(siteId)
                .append(')')
                .toString();
    }

    @Override
    public int hashCode() {
        // content and siteId may be null and then count as 0, but action must be non-null or this
        // throws.
        return (action.hashCode() * 31 + (content == null ? 0 : content.hashCode())) * 31
                + (siteId == null ? 0 : siteId.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Message)) {
            return false;
        }

        var _this = (Message) other;

        if (!Intrinsics.areEqual(action, _this.action)) {
            return false;
        }

        if (!Intrinsics.areEqual(content, _this.content)) {
            return false;
        }

        return Intrinsics.areEqual(siteId, _this.siteId);
    }
}
