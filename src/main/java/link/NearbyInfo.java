/*
 * Immutable record of six strings describing a nearby device and the module it concerns, passed
 * between Android components as a Parcelable. writeToParcel writes the six fields in declaration
 * order, and CREATOR reads them back in that same order, so the two must change together. Every
 * field is non-null, and the constructor, equals and hashCode all rely on that.
 */
package link;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class NearbyInfo implements Parcelable {

    /**
     * Rebuilds instances from a Parcel; Android looks up this static CREATOR field on Parcelable
     * classes.
     */
    public static final Parcelable.Creator<NearbyInfo> CREATOR = new Parcelable.Creator<NearbyInfo>() {
        @Override
        public NearbyInfo createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so each readString call takes the next field
            // in the order writeToParcel wrote them. A null string in the parcel makes the
            // constructor throw.
            return new NearbyInfo(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public NearbyInfo[] newArray(int size) {
            return new NearbyInfo[size];
        }
    };

    public final String deviceHashId;

    public final String deviceName;

    public final String deviceAddress;

    public final String moduleId;

    public final String subModuleId;

    public final String nearbyAction;

    public NearbyInfo(
            String deviceHashId,
            String deviceName,
            String deviceAddress,
            String moduleId,
            String subModuleId,
            String nearbyAction) {
        // Each field is checked for null, so a NearbyInfo never holds one and hashCode can call
        // hashCode on every field directly.
        Intrinsics.checkNotNullParameter(deviceHashId, "deviceHashId");
        Intrinsics.checkNotNullParameter(deviceName, "deviceName");
        Intrinsics.checkNotNullParameter(deviceAddress, "deviceAddress");
        Intrinsics.checkNotNullParameter(moduleId, "moduleId");
        Intrinsics.checkNotNullParameter(subModuleId, "subModuleId");
        Intrinsics.checkNotNullParameter(nearbyAction, "nearbyAction");

        this.deviceHashId = deviceHashId;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.moduleId = moduleId;
        this.subModuleId = subModuleId;
        this.nearbyAction = nearbyAction;
    }

    @Override
    public String toString() {
        return new StringBuilder("NearbyInfo(deviceHashId=")
                .append(deviceHashId)
                .append(", deviceName=")
                .append(deviceName)
                .append(", deviceAddress=")
                .append(deviceAddress)
                .append(", moduleId=")
                .append(moduleId)
                .append(", subModuleId=")
                .append(subModuleId)
                .append(", nearbyAction=")
                .append(nearbyAction)
                .append(')')
                .toString();
    }

    @Override
    public int hashCode() {
        // Combines all six fields with multiplier 31 in declaration order, matching equals, which
        // compares the same fields.
        return ((((deviceHashId.hashCode() * 31 + deviceName.hashCode()) * 31
                                                + deviceAddress.hashCode())
                                        * 31
                                + moduleId.hashCode())
                        * 31
                + subModuleId.hashCode())
                * 31
                + nearbyAction.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof NearbyInfo)) {
            return false;
        }

        var _this = (NearbyInfo) other;

        if (!Intrinsics.areEqual(deviceHashId, _this.deviceHashId)) {
            return false;
        }

        if (!Intrinsics.areEqual(deviceName, _this.deviceName)) {
            return false;
        }

        if (!Intrinsics.areEqual(deviceAddress, _this.deviceAddress)) {
            return false;
        }

        if (!Intrinsics.areEqual(moduleId, _this.moduleId)) {
            return false;
        }

        if (!Intrinsics.areEqual(subModuleId, _this.subModuleId)) {
            return false;
        }

        return Intrinsics.areEqual(nearbyAction, _this.nearbyAction);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");

        // This order must match the readString order in CREATOR. Swapping two lines on either side
        // swaps those fields for the reader; for example, deviceName would come back as
        // deviceHashId.
        out.writeString(deviceHashId);
        out.writeString(deviceName);
        out.writeString(deviceAddress);
        out.writeString(moduleId);
        out.writeString(subModuleId);
        out.writeString(nearbyAction);
    }
}
