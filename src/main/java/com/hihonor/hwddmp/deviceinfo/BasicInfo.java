/*
 * Parcelable pair of node id and device name. writeToParcel writes the two strings, and CREATOR
 * reads them back in the same order, so a round trip gives the same fields.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Basic information of a node of the nearby network: its node id and device name.
 */
public class BasicInfo implements Parcelable {
    public static final Creator<BasicInfo> CREATOR = new Creator<BasicInfo>() {
        @Override
        public BasicInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first string read becomes the node id
            // and the second the device name.
            return new BasicInfo(source.readString(), source.readString());
        }

        @Override
        public BasicInfo[] newArray(int size) {
            return new BasicInfo[size];
        }
    };

    private String mNodeId;

    private String mDeviceName;

    public BasicInfo(String nodeId, String deviceName) {
        mNodeId = nodeId;
        mDeviceName = deviceName;
    }

    public String getNodeId() {
        return mNodeId;
    }

    @Override
    public String toString() {
        // Prints both fields in full, with null fields shown as "null".
        return "BasicInfo{nodeId=" + mNodeId + ", deviceName=" + mDeviceName + "}";
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries only strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match CREATOR: node id, then device name.
        dest.writeString(mNodeId);
        dest.writeString(mDeviceName);
    }
}
