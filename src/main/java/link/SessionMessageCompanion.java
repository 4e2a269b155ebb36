package link;

public final class SessionMessageCompanion {
    /**
     * Returns the shared SessionMessageSerializer singleton.
     */
    public final i9.b_2 serializer() {
        return SessionMessageSerializer.INSTANCE;
    }
}
