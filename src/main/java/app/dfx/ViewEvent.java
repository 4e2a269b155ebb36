/*
 * Immutable record of ten string fields describing one event, as appended by EventFileWriter.
 * ViewEventSerializer builds it through the seen-bit constructor, where bit 1 << i marks that
 * element i was decoded and each unmarked field becomes null. startTime is the one field that must
 * be present. The plain constructor takes every value as given. equals, hashCode and toString
 * cover all ten fields, and hashCode calls startTime.hashCode() with no null check.
 */
package app.dfx;

import app.helpers.MessageBuilder;

public final class ViewEvent {

    /**
     * Gives callers such as EventFileWriter the serializer through Companion.serializer().
     */
    public static final ViewEventCompanion Companion = new ViewEventCompanion();

    /**
     * Fields are declared in serializer element order 0 to 9, and each field's seen bit is 1
     * shifted left by that index.
     */
    public final String traceId;

    public final String sceneType;

    public final String deviceType;

    public final String deviceId;

    public final String appVer;

    public final String osVer;

    /**
     * Element 6 and bit 64 in the serializer, and the only field required when decoding.
     */
    public final String startTime;

    public final String result;

    public final String scanType;

    public final String connectWifi;

    // Used by the serializer; the bits of seen1 mark which fields were decoded.
    public ViewEvent(int seen1, String traceId, String sceneType, String deviceType, String deviceId, String appVer, String osVer, String startTime, String result, String scanType, String connectWifi) {
        // Bit 64 is the start time. Without it, throwMissingFieldException throws; the throw null
        // after it runs only if that call returns, raising NullPointerException.
        if (64 != (seen1 & 64)) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen1, 64, ViewEventSerializer.descriptor);
            throw null;
        }
        // Example: seen = 65 keeps traceId and startTime and sets every other field to null,
        // whatever values were passed in.
        if ((seen1 & 1) == 0) {
            this.traceId = null;
        } else {
            this.traceId = traceId;
        }
        if ((seen1 & 2) == 0) {
            this.sceneType = null;
        } else {
            this.sceneType = sceneType;
        }
        if ((seen1 & 4) == 0) {
            this.deviceType = null;
        } else {
            this.deviceType = deviceType;
        }
        if ((seen1 & 8) == 0) {
            this.deviceId = null;
        } else {
            this.deviceId = deviceId;
        }
        if ((seen1 & 16) == 0) {
            this.appVer = null;
        } else {
            this.appVer = appVer;
        }
        if ((seen1 & 32) == 0) {
            this.osVer = null;
        } else {
            this.osVer = osVer;
        }
        // Needs no bit test, because the check above has already thrown if bit 64 was missing.
        this.startTime = startTime;
        if ((seen1 & 128) == 0) {
            this.result = null;
        } else {
            this.result = result;
        }
        if ((seen1 & 256) == 0) {
            this.scanType = null;
        } else {
            this.scanType = scanType;
        }
        if ((seen1 & 512) == 0) {
            this.connectWifi = null;
        } else {
            this.connectWifi = connectWifi;
        }
    }

    /**
     * Stores every value as given, nulls included; only hashCode assumes startTime is non-null.
     */
    public ViewEvent(String traceId, String sceneType, String deviceType, String deviceId, String appVer, String osVer, String startTime, String result, String scanType, String connectWifi) {
        this.traceId = traceId;
        this.sceneType = sceneType;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.appVer = appVer;
        this.osVer = osVer;
        this.startTime = startTime;
        this.result = result;
        this.scanType = scanType;
        this.connectWifi = connectWifi;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewEvent)) {
            return false;
        }
        ViewEvent viewEvent = (ViewEvent) obj;
        // Compares field by field with null-aware equality, so two null fields count as equal.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.traceId, viewEvent.traceId) && kotlin.jvm.internal.Intrinsics.areEqual(this.sceneType, viewEvent.sceneType) && kotlin.jvm.internal.Intrinsics.areEqual(this.deviceType, viewEvent.deviceType) && kotlin.jvm.internal.Intrinsics.areEqual(this.deviceId, viewEvent.deviceId) && kotlin.jvm.internal.Intrinsics.areEqual(this.appVer, viewEvent.appVer) && kotlin.jvm.internal.Intrinsics.areEqual(this.osVer, viewEvent.osVer) && kotlin.jvm.internal.Intrinsics.areEqual(this.startTime, viewEvent.startTime) && kotlin.jvm.internal.Intrinsics.areEqual(this.result, viewEvent.result) && kotlin.jvm.internal.Intrinsics.areEqual(this.scanType, viewEvent.scanType) && kotlin.jvm.internal.Intrinsics.areEqual(this.connectWifi, viewEvent.connectWifi);
    }

    @Override
    public int hashCode() {
        String str = this.traceId;
        // Usual 31-multiplier hash over the fields in declaration order, with a null field
        // counting as 0.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.sceneType;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.deviceType;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.deviceId;
        int hashCode4 = (hashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.appVer;
        int hashCode5 = (hashCode4 + (str5 == null ? 0 : str5.hashCode())) * 31;
        String str6 = this.osVer;
        // startTime is hashed directly, so a null startTime makes hashCode throw
        // NullPointerException.
        int hashCode6 = (((hashCode5 + (str6 == null ? 0 : str6.hashCode())) * 31) + this.startTime.hashCode()) * 31;
        String str7 = this.result;
        int hashCode7 = (hashCode6 + (str7 == null ? 0 : str7.hashCode())) * 31;
        String str8 = this.scanType;
        int hashCode8 = (hashCode7 + (str8 == null ? 0 : str8.hashCode())) * 31;
        String str9 = this.connectWifi;
        return hashCode8 + (str9 != null ? str9.hashCode() : 0);
    }

    @Override
    public String toString() {
        return MessageBuilder.start("ViewEvent(traceId=").append(this.traceId).append(", sceneType=").append(this.sceneType).append(", deviceType=").append(this.deviceType).append(", deviceId=").append(this.deviceId).append(", appVer=").append(this.appVer).append(", osVer=").append(this.osVer).append(", startTime=").append(this.startTime).append(", result=").append(this.result).append(", scanType=").append(this.scanType).append(", connectWifi=").append(this.connectWifi).append(')').toString();
    }
}
