/*
 * A parcelable holding one device id string, which is written and read as the parcel's only field.
 */
package com.hihonor.hwddmp.trustengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member device of a trusted group, as the trust engine lists it.
 */
public class DeviceInfo implements Parcelable {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            // Reads the single string in the order writeToParcel writes it; any field added later
            // must be written and read in the same order on both sides.
            return new DeviceInfo(source.readString());
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
    }
}
