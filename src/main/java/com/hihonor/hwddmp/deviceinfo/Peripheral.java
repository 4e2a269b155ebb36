/*
 * Parcelable with no fields. Writing adds nothing to the parcel, and reading consumes nothing and
 * gives a new empty object.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A peripheral attached to a device. The SDK reads nothing from it.
 */
public class Peripheral implements Parcelable {
    public static final Creator<Peripheral> CREATOR = new Creator<Peripheral>() {
        @Override
        public Peripheral createFromParcel(Parcel source) {
            // Reads nothing, matching writeToParcel, so following data in the parcel is read from
            // the same position.
            return new Peripheral();
        }

        @Override
        public Peripheral[] newArray(int size) {
            return new Peripheral[size];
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
