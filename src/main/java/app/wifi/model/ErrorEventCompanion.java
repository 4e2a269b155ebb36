package app.wifi.model;

import app.serialization.ValueSerializer;

public final class ErrorEventCompanion {
    /**
     * Returns the shared singleton; no new serializer is created per call.
     */
    public final ValueSerializer serializer() {
        return ErrorEventSerializer.INSTANCE;
    }
}
