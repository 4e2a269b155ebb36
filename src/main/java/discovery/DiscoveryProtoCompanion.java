package discovery;

import serial.Serializer;

/**
 * Gives access to the shared serializer instance.
 */
public final class DiscoveryProtoCompanion {
    public final Serializer serializer() {
        return DiscoveryProtoSerializer.INSTANCE;
    }
}
