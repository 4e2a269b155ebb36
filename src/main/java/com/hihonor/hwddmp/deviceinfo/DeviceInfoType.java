/*
 * Parcelable with no fields. Writing adds nothing to the parcel, and reading consumes nothing and
 * gives a new empty object.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which kind of a node's information changed, as told to a device listener. The SDK reads nothing
 * from it.
 */
public class DeviceInfoType implements Parcelable {
    public static final Creator<DeviceInfoType> CREATOR = new Creator<DeviceInfoType>() {
        @Override
        public DeviceInfoType createFromParcel(Parcel source) {
            // Reads nothing, matching the empty writeToParcel, so the parcel position is left
            // where the next value starts.
            return new DeviceInfoType();
        }

        @Override
        public DeviceInfoType[] newArray(int size) {
            return new DeviceInfoType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No field crosses the parcel: the SDK only passes these objects through.
    }
}
