/*
 * Returns the shared WifiConfigSerializer for WifiConfig.
 */
package app.wifi.model;

import kotlinx.serialization.KSerializer;

public final class WifiConfigCompanion {
    public final KSerializer<WifiConfig> serializer() {
        return WifiConfigSerializer.INSTANCE;
    }
}
