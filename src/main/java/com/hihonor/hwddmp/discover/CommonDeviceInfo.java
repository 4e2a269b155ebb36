/*
 * Parcelable with no fields. Writing adds nothing to the parcel, and reading consumes nothing and
 * gives a new empty object.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common device information handed to the discover service. The SDK reads nothing from it.
 */
public class CommonDeviceInfo implements Parcelable {
    public static final Creator<CommonDeviceInfo> CREATOR = new Creator<CommonDeviceInfo>() {
        @Override
        public CommonDeviceInfo createFromParcel(Parcel source) {
            // Reads nothing, matching the empty writeToParcel, so following data in the parcel is
            // read from the same position.
            return new CommonDeviceInfo();
        }

        @Override
        public CommonDeviceInfo[] newArray(int size) {
            return new CommonDeviceInfo[size];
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
