/*
 * Holds a shared serializable provider and a RandomProvider chosen once at class load; an unknown
 * (null) SDK version gets SystemRandomProvider.
 */
package random;

import impl.SystemRandomProvider;
import platform.SdkVersion;

public abstract class RandomSource {
    public static final SerializableRandomProvider serializableInstance = new SerializableRandomProvider();
    public static final RandomProvider instance;

    static {
        Integer version = SdkVersion.value;
        // The pooled provider is only used for versions below 34.
        instance = (version == null || version.intValue() >= 34) ? new SystemRandomProvider() : new ThreadLocalRandomProvider();
    }
}
