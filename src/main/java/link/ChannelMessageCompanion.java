/*
 * Hands out the single ChannelMessageSerializer instance as the serializer for ChannelMessage.
 */
package link;

public final class ChannelMessageCompanion {
    public final kotlinx.serialization.KSerializer<ChannelMessage> serializer() {
        return ChannelMessageSerializer.INSTANCE;
    }
}
