/*
 * Parcelable holding one int, the subscribe id, written with writeInt and read back with readInt.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A discovery subscription, named by its id, which a later stop gives again.
 */
public class SubscribeInfo implements Parcelable {
    public static final Creator<SubscribeInfo> CREATOR = new Creator<SubscribeInfo>() {
        @Override
        public SubscribeInfo createFromParcel(Parcel source) {
            // Reads the single int that writeToParcel writes; any added field must be written and
            // read in the same order in both places.
            return new SubscribeInfo(source.readInt());
        }

        @Override
        public SubscribeInfo[] newArray(int size) {
            return new SubscribeInfo[size];
        }
    };

    private int mSubscribeId;

    public SubscribeInfo(int subscribeId) {
        mSubscribeId = subscribeId;
    }

    public int getSubscribeId() {
        return mSubscribeId;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries only an int, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSubscribeId);
    }
}
