/*
 * Parcelable list of Peripheral. writeTypedList writes the count and then each element. CREATOR
 * reads them back into a new ArrayList, using Peripheral.CREATOR for each element.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable wrapper of a list of peripherals, as the nearby service returns it.
 */
public class PeripheralList implements Parcelable {
    public static final Creator<PeripheralList> CREATOR = new Creator<PeripheralList>() {
        @Override
        public PeripheralList createFromParcel(Parcel source) {
            List<Peripheral> list = new ArrayList<>();
            // readTypedList fills the list it is given, so the list must exist first.
            source.readTypedList(list, Peripheral.CREATOR);
            return new PeripheralList(list);
        }

        @Override
        public PeripheralList[] newArray(int size) {
            return new PeripheralList[size];
        }
    };

    private List<Peripheral> mList;

    public PeripheralList(List<Peripheral> list) {
        // Keeps the caller's list object itself, not a copy.
        mList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mList);
    }
}
