/*
 * Holds a byte buffer and a count for transfer across the binder. The count is stored as given and
 * is not derived from the buffer.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message handed to the nearby service for a proxy (NStackX) channel: its bytes and how many of them count.
 */
public class StubMessage implements Parcelable {
    public static final Parcelable.Creator<StubMessage> CREATOR = new Parcelable.Creator<StubMessage>() {
        @Override
        public StubMessage createFromParcel(Parcel in) {
            StubMessage message = new StubMessage();
            // The read order must match writeToParcel: first the byte array, then the length.
            // Swapping either side would misread the parcel.
            message.setBuf(in.createByteArray());
            message.setLength(in.readInt());
            return message;
        }

        @Override
        public StubMessage[] newArray(int size) {
            return new StubMessage[size];
        }
    };

    private byte[] buf;

    private int length;

    public void setBuf(byte[] buf) {
        this.buf = buf;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the message holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(buf);
        dest.writeInt(length);
    }
}
