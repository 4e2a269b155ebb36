/*
 * Parcelable with no fields. Writing adds nothing to the parcel, and reading consumes nothing and
 * gives a new empty object.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device of a connect or disconnect request by list. The SDK reads nothing from it.
 */
public class DeviceInfoST implements Parcelable {
    public static final Creator<DeviceInfoST> CREATOR = new Creator<DeviceInfoST>() {
        @Override
        public DeviceInfoST createFromParcel(Parcel source) {
            // Reads nothing, matching writeToParcel, so following data in the parcel is read from
            // the same position.
            return new DeviceInfoST();
        }

        @Override
        public DeviceInfoST[] newArray(int size) {
            return new DeviceInfoST[size];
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
