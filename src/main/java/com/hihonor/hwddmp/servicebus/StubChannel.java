/*
 * Describes a proxy channel. Its bytes go out through NearbyInterface as StubMessage packets
 * addressed to the peer's TCP port, and its type is STUB_CHANNEL.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.hwddmp.sessionservice.NearbyInterface;

/**
 * A proxy channel: the nearby service carries its bytes, which are handed over as proxy messages to the
 * peer's port. It is parcelled like an NStackX channel.
 */
public class StubChannel extends NstackxStubChannel {
    public static final Parcelable.Creator<StubChannel> CREATOR = new Parcelable.Creator<StubChannel>() {
        @Override
        public StubChannel createFromParcel(Parcel in) {
            StubChannel channel = new StubChannel();
            // readFromParcel from the parent reads the same fields the parent writes, so both
            // classes share one parcel layout.
            channel.readFromParcel(in);
            return channel;
        }

        @Override
        public StubChannel[] newArray(int size) {
            return new StubChannel[size];
        }
    };

    @Override
    public int getChannelType() {
        return STUB_CHANNEL;
    }

    @Override
    public int sendBytes(byte[] buf) {
        StubMessage stubMessage = new StubMessage();
        stubMessage.setBuf(buf);
        // The length is the full array, and a null buf throws NullPointerException here.
        stubMessage.setLength(buf.length);
        // The channel id and peer port come from the parent's fields. The int result is the one
        // sendProxyMessage returns.
        return NearbyInterface.getInstance().sendProxyMessage(getChannelId(), stubMessage, getPeerTcpPort());
    }
}
