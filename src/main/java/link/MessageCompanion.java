/*
 * Hands out the single MessageSerializer instance as the serializer for Message.
 */
package link;

public final class MessageCompanion {
    public final kotlinx.serialization.KSerializer<Message> serializer() {
        return MessageSerializer.INSTANCE;
    }
}
