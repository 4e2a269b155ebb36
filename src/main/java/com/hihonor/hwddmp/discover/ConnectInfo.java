/*
 * Describes an established connection by type, connection id, local and remote address and remote
 * port, and moves it across Android parcels. writeToParcel and the private parcel constructor must
 * keep the same field order: type ordinal, three strings, then the port.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 连接信息
 */
public class ConnectInfo implements Parcelable {
    private ConnectType type;
    private String connectId;
    private String localAddr;
    private String remoteAddr;
    private int remotePort;

    public static final Creator<ConnectInfo> CREATOR = new Creator<ConnectInfo>() {
        @Override
        public ConnectInfo createFromParcel(Parcel in) {
            return new ConnectInfo(in);
        }

        @Override
        public ConnectInfo[] newArray(int size) {
            return new ConnectInfo[size];
        }
    };

    /**
     * 构造函数
     *
     * @param type type
     * @param connectId connectId
     * @param localAddr localAddr
     * @param remoteAddr remoteAddr
     */
    public ConnectInfo(ConnectType type, String connectId, String localAddr, String remoteAddr) {
        // remotePort stays 0 until setRemotePort is called.
        this.type = type;
        this.connectId = connectId;
        this.localAddr = localAddr;
        this.remoteAddr = remoteAddr;
    }

    private ConnectInfo(Parcel in) {
        int typeOrdinal = in.readInt();
        // An ordinal at or past the number of ConnectType constants falls back to ERROR instead of
        // throwing.
        if (typeOrdinal < ConnectType.values().length) {
            this.type = ConnectType.values()[typeOrdinal];
        } else {
            this.type = ConnectType.ERROR;
        }
        this.connectId = in.readString();
        this.localAddr = in.readString();
        this.remoteAddr = in.readString();
        this.remotePort = in.readInt();
    }

    public ConnectType getType() {
        return type;
    }

    public String getConnectId() {
        return connectId;
    }

    public String getLocalAddr() {
        return localAddr;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public int getRemotePort() {
        return remotePort;
    }

    /**
     * This is the only way to give the port a value, since no constructor takes it.
     */
    public void setRemotePort(int port) {
        this.remotePort = port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be non-null here, since its ordinal is written directly.
        dest.writeInt(this.type.ordinal());
        dest.writeString(this.connectId);
        dest.writeString(this.localAddr);
        dest.writeString(this.remoteAddr);
        dest.writeInt(this.remotePort);
    }
}
