/*
 * Parcelable holding one int, the publish id, written with writeInt and read back with readInt.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service to publish, named by its id, which a later unpublish gives again.
 */
public class PublishInfo implements Parcelable {
    public static final Creator<PublishInfo> CREATOR = new Creator<PublishInfo>() {
        @Override
        public PublishInfo createFromParcel(Parcel source) {
            // Reads the single int that writeToParcel writes; any added field must be written and
            // read in the same order in both places.
            return new PublishInfo(source.readInt());
        }

        @Override
        public PublishInfo[] newArray(int size) {
            return new PublishInfo[size];
        }
    };

    private int mPublishId;

    public PublishInfo(int publishId) {
        mPublishId = publishId;
    }

    public int getPublishId() {
        return mPublishId;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries only an int, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPublishId);
    }
}
