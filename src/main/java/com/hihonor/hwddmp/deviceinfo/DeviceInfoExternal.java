/*
 * Parcelable holding a device id and a device name, written and read as two strings in that order.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device as given to device-change listeners and device queries: its device id and name. The
 * no-argument form is the empty device the SDK returns when the service is not bound.
 */
public class DeviceInfoExternal implements Parcelable {
    public static final Creator<DeviceInfoExternal> CREATOR = new Creator<DeviceInfoExternal>() {
        @Override
        public DeviceInfoExternal createFromParcel(Parcel source) {
            // Left-to-right argument evaluation makes the first string read the device id and the
            // second the device name.
            return new DeviceInfoExternal(source.readString(), source.readString());
        }

        @Override
        public DeviceInfoExternal[] newArray(int size) {
            return new DeviceInfoExternal[size];
        }
    };

    private String mDeviceId;

    private String mDeviceName;

    /**
     * Leaves both fields null; writeToParcel then writes two null strings, which CREATOR reads
     * back as nulls.
     */
    public DeviceInfoExternal() {
    }

    public DeviceInfoExternal(String deviceId, String deviceName) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match CREATOR: device id, then device name.
        dest.writeString(mDeviceId);
        dest.writeString(mDeviceName);
    }
}
