/*
 * Parcelable list of NodeBasicInfo. writeTypedList writes the count and then each element. CREATOR
 * reads them back into a new ArrayList, using NodeBasicInfo.CREATOR for each element.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable wrapper of a list of nodes, as the nearby service returns it.
 */
public class NodeBasicInfoList implements Parcelable {
    public static final Creator<NodeBasicInfoList> CREATOR = new Creator<NodeBasicInfoList>() {
        @Override
        public NodeBasicInfoList createFromParcel(Parcel source) {
            List<NodeBasicInfo> list = new ArrayList<>();
            // readTypedList fills the list it is given, so the list must exist first; each element
            // is built by NodeBasicInfo.CREATOR.
            source.readTypedList(list, NodeBasicInfo.CREATOR);
            return new NodeBasicInfoList(list);
        }

        @Override
        public NodeBasicInfoList[] newArray(int size) {
            return new NodeBasicInfoList[size];
        }
    };

    private List<NodeBasicInfo> mList;

    public NodeBasicInfoList(List<NodeBasicInfo> list) {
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
