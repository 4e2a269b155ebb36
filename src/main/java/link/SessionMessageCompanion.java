/*
 * Hands out the single SessionMessageSerializer instance as the serializer for SessionMessage.
 */
package link;

public final class SessionMessageCompanion {
    public final kotlinx.serialization.KSerializer<SessionMessage> serializer() {
        return SessionMessageSerializer.INSTANCE;
    }
}
