/*
 * Parcelable with no fields. Writing adds nothing to the parcel, and reading consumes nothing and
 * gives a new empty object.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device of a wake-up request. The SDK reads nothing from it.
 */
public class DeviceInfoForWakeUp implements Parcelable {
    public static final Creator<DeviceInfoForWakeUp> CREATOR = new Creator<DeviceInfoForWakeUp>() {
        @Override
        public DeviceInfoForWakeUp createFromParcel(Parcel source) {
            // Reads nothing, matching writeToParcel, so data after this object in the parcel
            // starts at the same position.
            return new DeviceInfoForWakeUp();
        }

        @Override
        public DeviceInfoForWakeUp[] newArray(int size) {
            return new DeviceInfoForWakeUp[size];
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
