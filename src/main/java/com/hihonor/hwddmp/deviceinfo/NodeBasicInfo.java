/*
 * Parcelable pair of node id and device name. writeToParcel writes the two strings, and CREATOR
 * reads them back in the same order.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Basic information of a node as given to device listeners and node queries: its node id and
 * device name.
 */
public class NodeBasicInfo implements Parcelable {
    public static final Creator<NodeBasicInfo> CREATOR = new Creator<NodeBasicInfo>() {
        @Override
        public NodeBasicInfo createFromParcel(Parcel source) {
            // Left-to-right argument evaluation makes the first string read the node id and the
            // second the device name.
            return new NodeBasicInfo(source.readString(), source.readString());
        }

        @Override
        public NodeBasicInfo[] newArray(int size) {
            return new NodeBasicInfo[size];
        }
    };

    private String mNodeId;

    private String mDeviceName;

    public NodeBasicInfo(String nodeId, String deviceName) {
        mNodeId = nodeId;
        mDeviceName = deviceName;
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
