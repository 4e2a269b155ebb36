package link;

import android.os.Parcel;
import android.os.Parcelable;

public final class NearbyInfo implements Parcelable {

    /**
     * Creator used to rebuild instances from a Parcel; it must read the strings back in the same
     * order as writeToParcel writes them.
     */
    public static final Parcelable.Creator<NearbyInfo> CREATOR = new androidx.activity.result.a_2(23);

    public final String deviceHashId;

    public final String deviceName;

    public final String deviceAddress;

    public final String moduleId;

    public final String subModuleId;

    public final String nearbyAction;

    /**
     * All six values must be non-null; each check throws on null, naming the parameter.
     */
    public NearbyInfo(
            String deviceHashId,
            String deviceName,
            String deviceAddress,
            String moduleId,
            String subModuleId,
            String nearbyAction) {
        t6.c_2.B(deviceHashId, "deviceHashId");
        t6.c_2.B(deviceName, "deviceName");
        t6.c_2.B(deviceAddress, "deviceAddress");
        t6.c_2.B(moduleId, "moduleId");
        t6.c_2.B(subModuleId, "subModuleId");
        t6.c_2.B(nearbyAction, "nearbyAction");

        this.deviceHashId = deviceHashId;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.moduleId = moduleId;
        this.subModuleId = subModuleId;
        this.nearbyAction = nearbyAction;
    }

    @Override
    public String toString() {
        return a2.c_2.m("NearbyInfo(deviceHashId=")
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
        // Uses the standard 31-multiplier combination over all six fields in declaration order,
        // consistent with equals.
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

        if (!t6.c_2.l(deviceHashId, _this.deviceHashId)) {
            return false;
        }

        if (!t6.c_2.l(deviceName, _this.deviceName)) {
            return false;
        }

        if (!t6.c_2.l(deviceAddress, _this.deviceAddress)) {
            return false;
        }

        if (!t6.c_2.l(moduleId, _this.moduleId)) {
            return false;
        }

        if (!t6.c_2.l(subModuleId, _this.subModuleId)) {
            return false;
        }

        // Two infos are equal only if all six strings match.
        return t6.c_2.l(nearbyAction, _this.nearbyAction);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel has no file descriptors or other special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        t6.c_2.B(out, "out");

        // Write order is the wire format: deviceHashId, deviceName, deviceAddress, moduleId,
        // subModuleId, nearbyAction. Reordering breaks reading by CREATOR.
        out.writeString(deviceHashId);
        out.writeString(deviceName);
        out.writeString(deviceAddress);
        out.writeString(moduleId);
        out.writeString(subModuleId);
        out.writeString(nearbyAction);
    }
}
