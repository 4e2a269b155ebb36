/*
 * Companion holder that hands out the shared ViewEventSerializer instance.
 */
package app.dfx;

public final class ViewEventCompanion {
    public final kotlinx.serialization.KSerializer<ViewEvent> serializer() {
        return ViewEventSerializer.INSTANCE;
    }
}
