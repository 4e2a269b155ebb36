package link;

public final class MessageCompanion {
    public final i9.b_2 serializer() {
        return MessageSerializer.INSTANCE;
    }
}
