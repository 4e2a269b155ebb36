/*
 * Parcelable list of DeviceInfoExternal. writeTypedList writes the count and then each element.
 * CREATOR reads them back into a new ArrayList, using DeviceInfoExternal.CREATOR for each element.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable wrapper of a list of devices, as the nearby service returns it.
 */
public class DeviceInfoExternalList implements Parcelable {
    public static final Creator<DeviceInfoExternalList> CREATOR = new Creator<DeviceInfoExternalList>() {
        @Override
        public DeviceInfoExternalList createFromParcel(Parcel source) {
            List<DeviceInfoExternal> list = new ArrayList<>();
            // readTypedList fills the list it is given, so the list must exist first; each element
            // is built by DeviceInfoExternal.CREATOR.
            source.readTypedList(list, DeviceInfoExternal.CREATOR);
            return new DeviceInfoExternalList(list);
        }

        @Override
        public DeviceInfoExternalList[] newArray(int size) {
            return new DeviceInfoExternalList[size];
        }
    };

    private List<DeviceInfoExternal> mList;

    public DeviceInfoExternalList(List<DeviceInfoExternal> list) {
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
