/*
 * Hands out the shared DiscoveryProto serializer singleton to callers.
 */
package discovery;

import kotlinx.serialization.KSerializer;

public final class DiscoveryProtoCompanion {
    public final KSerializer<DiscoveryProto> serializer() {
        return DiscoveryProtoSerializer.INSTANCE;
    }
}
