/*
 * Holds one address at which a discovered device can be reached, as a connection type, an address
 * string and a port, and carries it across Android parcels. The parcel constructor reads fields in
 * the exact order writeToParcel writes them, and equals and hashCode both use all three fields, so
 * instances behave consistently as list members and map keys.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 搜索到的设备地址信息
 */
public class ConnectAddr implements Parcelable {
    public static final Creator<ConnectAddr> CREATOR = new Creator<ConnectAddr>(){
        @Override
        public ConnectAddr createFromParcel(Parcel source) {
            return new ConnectAddr(source);
        }

        @Override
        public ConnectAddr[] newArray(int size) {
            return new ConnectAddr[size];
        }
    };

    private ConnectType mConnectType;
    private String mAddress;
    private int mPort;

    /**
     * Leaves the port at 0 when none is given.
     */
    public ConnectAddr(ConnectType type, String address) {
        this(type, address, 0);
    }

    /**
     * 构造函数，设置对应字段信息
     *
     * @param type 链接类型
     * @param address 目标设备地址
     * @param port 端口
     */
    public ConnectAddr(ConnectType type, String address, int port) {
        mConnectType = type;
        mAddress = address;
        mPort = port;
    }

    public ConnectAddr(Parcel parcel) {
        int typeOrdinal = parcel.readInt();
        // A null type is written as -1, so any out-of-range ordinal, that one included, leaves the
        // type null instead of throwing.
        if (typeOrdinal >= 0 && typeOrdinal < ConnectType.values().length) {
            this.mConnectType = ConnectType.values()[typeOrdinal];
        }
        this.mAddress = parcel.readString();
        this.mPort = parcel.readInt();
    }

    /**
     * 比较对象是否相等
     *
     * @param other 参加比较的对象
     * @return 是否相等
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        if (!(other instanceof ConnectAddr)) {
            return false;
        }
        ConnectAddr obj = (ConnectAddr) other;
        // A null address matches only another null address, through Objects.equals.
        if (this.mPort != obj.mPort || this.mConnectType != obj.mConnectType
            || !Objects.equals(this.mAddress, obj.mAddress)) {
            return false;
        }
        return true;
    }

    public String getAddress() {
        return mAddress;
    }

    public ConnectType getConnectType() {
        return mConnectType;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mConnectType, mAddress, mPort);
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setConnectType(ConnectType connectType) {
        mConnectType = connectType;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    @Override
    public String toString() {
        // Prints only the connection type; address and port are left out.
        return "ConnectAddr{" +
            "mConnectType=" + mConnectType +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses -1 as the marker for a null type, which the parcel constructor maps back to null.
        dest.writeInt(mConnectType == null ? -1 : mConnectType.ordinal());
        dest.writeString(mAddress);
        dest.writeInt(mPort);
    }
}
