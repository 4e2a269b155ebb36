/*
 * Gives access to the shared ErrorEventSerializer instance.
 */
package app.wifi.model;

import kotlinx.serialization.KSerializer;

public final class ErrorEventCompanion {
    public final KSerializer<ErrorEvent> serializer() {
        return ErrorEventSerializer.INSTANCE;
    }
}
