package app.dfx;

public final class ViewEventCompanion {
    /**
     * Returns the shared serializer. EventFileWriter encodes events through it.
     */
    public final i9.b_2 serializer() {
        return ViewEventSerializer.INSTANCE;
    }
}
