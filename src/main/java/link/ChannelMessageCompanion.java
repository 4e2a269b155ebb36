package link;

public final class ChannelMessageCompanion {
    /**
     * Returns the shared singleton; no new serializer is built per call.
     */
    public final i9.b_2 serializer() {
        return ChannelMessageSerializer.INSTANCE;
    }
}
