/*
 * Immutable message holding a required version string and an optional trace id and device name,
 * serialized through DiscoveryProtoSerializer. Building one in code fixes version to "100", while
 * the decoding constructor takes whichever fields the decoder saw, recorded as bits in a mask.
 * equals, hashCode and toString all cover the same three fields in the order version, traceId,
 * deviceName.
 */
package discovery;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.PluginExceptionsKt;

public final class DiscoveryProto {
    public static final DiscoveryProtoCompanion Companion = new DiscoveryProtoCompanion();
    public final String traceId;
    public final String deviceName;
    public final String version;

    /**
     * Used when building a message locally; version is always "100" here, and either argument may
     * be null.
     */
    public DiscoveryProto(String traceId, String deviceName) {
        this.version = "100";
        this.traceId = traceId;
        this.deviceName = deviceName;
    }

    /**
     * Called by DiscoveryProtoSerializer.deserialize, where bit 1 of seenMask marks version, bit 2
     * traceId and bit 4 deviceName. Version is required, so a mask without bit 1 (for example 6)
     * raises the missing-field exception and the throw null after it is never reached. Absent
     * optional fields become null, so mask 1 yields a message holding only a version.
     */
    public DiscoveryProto(int seenMask, String version, String traceId, String deviceName) {
        if ((seenMask & 1) == 0) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 1, DiscoveryProtoSerializer.descriptor);
            throw null;
        }
        this.version = version;
        if ((seenMask & 2) == 0) {
            this.traceId = null;
        } else {
            this.traceId = traceId;
        }
        if ((seenMask & 4) == 0) {
            this.deviceName = null;
        } else {
            this.deviceName = deviceName;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DiscoveryProto)) {
            return false;
        }
        DiscoveryProto discoveryProto = (DiscoveryProto) obj;
        if (!Intrinsics.areEqual(this.version, discoveryProto.version)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.traceId, discoveryProto.traceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceName, discoveryProto.deviceName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both constructors assign version (the decoding one only after the bit-1 check), so it is
        // hashed without a null guard; a null traceId or deviceName counts as 0.
        int hashCode = this.version.hashCode() * 31;
        String traceIdValue = this.traceId;
        int combined = (hashCode + (traceIdValue == null ? 0 : traceIdValue.hashCode())) * 31;
        String deviceNameValue = this.deviceName;
        return combined + (deviceNameValue != null ? deviceNameValue.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("DiscoveryProto(version=");
        builder.append(this.version);
        builder.append(", traceId=");
        builder.append(this.traceId);
        builder.append(", deviceName=");
        builder.append(this.deviceName);
        builder.append(')');
        return builder.toString();
    }
}
