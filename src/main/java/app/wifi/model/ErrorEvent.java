/*
 * Holds an error report made of a required integer code, an optional model string and an optional
 * device type, and gives value equality and a readable text form over all three fields.
 * ErrorEventSerializer, reached through Companion, builds instances with the mask constructor, so
 * fields missing from the input end up null.
 */
package app.wifi.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class ErrorEvent {
    public static final ErrorEventCompanion Companion = new ErrorEventCompanion();
    public final int errorCode;
    public final String model;
    public final Integer deviceType;

    /**
     * Stores model and deviceType as given; either one may be null.
     */
    public ErrorEvent(int errorCode, String model, Integer deviceType) {
        this.errorCode = errorCode;
        this.model = model;
        this.deviceType = deviceType;
    }

    @Override
    public final String toString() {
        return new StringBuilder("ErrorEvent(errorCode=").append(this.errorCode).append(", model=").append(this.model)
                .append(", deviceType=").append(this.deviceType).append(')').toString();
    }

    @Override
    public final int hashCode() {
        // Computes (errorCode * 31 + model hash) * 31 + deviceType hash, using 0 for a null field.
        // For example, code 5 with both fields null gives 5 * 31 = 155, then 155 * 31 = 4805.
        int hashCode = Integer.hashCode(this.errorCode) * 31;
        String str = this.model;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        Integer num = this.deviceType;
        return hashCode2 + (num != null ? num.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ErrorEvent)) {
            return false;
        }
        ErrorEvent errorEvent = (ErrorEvent) other;
        // Compares model and deviceType null-aware, so two nulls count as equal, which matches
        // hashCode.
        return this.errorCode == errorEvent.errorCode && Intrinsics.areEqual(this.model, errorEvent.model) && Intrinsics.areEqual(this.deviceType, errorEvent.deviceType);
    }

    // Used by deserialization: each bit of seen marks a field that was present.
    public ErrorEvent(int seen, int errorCode, String model, Integer deviceType) {
        // Bit 1, errorCode, is required. If it is unset, a missing-field exception naming the
        // serializer's descriptor is thrown.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, ErrorEventSerializer.descriptor);
            throw null;
        }
        this.errorCode = errorCode;
        // Bits 2 and 4 are optional. When a bit is unset the field is null whatever was passed;
        // for example, seen = 5 keeps deviceType but drops model.
        if ((seen & 2) == 0) {
            this.model = null;
        } else {
            this.model = model;
        }
        if ((seen & 4) == 0) {
            this.deviceType = null;
        } else {
            this.deviceType = deviceType;
        }
    }
}
