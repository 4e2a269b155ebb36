/*
 * Carries a service UUID, a characteristic UUID, an optional third UUID and an int type between
 * processes as a Parcelable. Fields are written in the order CUUID, SUUID, DUUID, type. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MLCharacteristic
 *
 */
public class MLCharacteristic implements Parcelable {
    /**
     * TYPE: READ PROPERTY
     */
    public static final int TYPE_READ = 0;

    /**
     * TYPE: WRITE NO RESPONSE PROPERTY
     */
    public static final int TYPE_WRITE_NO_RESP = 1;

    /**
     * TYPE: WRITE PROPERTY
     */
    public static final int TYPE_WRITE = 2;

    /**
     * TYPE: NOTIFY PROPERTY
     */
    public static final int TYPE_NOTIFY = 3;

    /**
     * TYPE: INDICATE PROPERTY
     */
    public static final int TYPE_INDICATE = 4;

    /**
     * 服务UUID
     */
    private String mSUUID;

    /**
     * CUUID
     */
    private String mCUUID;

    /**
     * DUUID
     */
    @SuppressWarnings("MemberName")
    private String mDUUID;

    /**
     * UUID类型
     */
    private int uuidType;

    /**
     * 构造函数
     *
     * @param sUUID 服务UUID
     */
    @SuppressWarnings("ParameterName")
    public MLCharacteristic(String sUUID, String cUUID, int type) {
        // Here the service UUID comes first. With no third UUID given, mDUUID stays null, and
        // writeString/readString carry that null through a round trip.
        this.mSUUID = sUUID;
        this.mCUUID = cUUID;
        this.mDUUID = null;
        this.uuidType = type;
    }

    /**
     * 构造函数
     *
     * @param sUUID 服务UUID
     */
    @SuppressWarnings("ParameterName")
    @Deprecated
    public MLCharacteristic(String cUUID, String sUUID, String dUUID, int type) {
        // This deprecated constructor takes cUUID before sUUID, the reverse of the three-argument
        // one. For example, new MLCharacteristic("c", "s", "d", TYPE_WRITE) gives getSUUID() ==
        // "s".
        this.mSUUID = sUUID;
        this.mCUUID = cUUID;
        this.mDUUID = dUUID;
        this.uuidType = type;
    }

    /**
     * 构造函数
     *
     * @param in 传入的Parcel, {@link Parcelable}
     */
    public MLCharacteristic(Parcel in) {
        // These reads must match the write order in writeToParcel; swapping them would exchange
        // the UUIDs after a round trip.
        mCUUID = in.readString();
        mSUUID = in.readString();
        mDUUID = in.readString();
        uuidType = in.readInt();
    }

    /**
     * getSUUID
     *
     * @return 返回SUUID
     */
    public String getSUUID() {
        return mSUUID;
    }

    /**
     * getCUUID
     *
     * @return 返回CUUID
     */
    public String getCUUID() {
        return mCUUID;
    }

    /**
     * getType
     *
     * @return 返回UUID的类型
     */
    public int getType() {
        // The type is returned as stored and is never checked against the TYPE_ constants.
        return uuidType;
    }

    @Deprecated
    public String getDUUID() {
        return mDUUID;
    }

    /**
     * Parcelable requires this CREATOR; receivers use it to rebuild instances and typed arrays.
     */
    public static final Creator<MLCharacteristic> CREATOR =
            new Creator<MLCharacteristic>() {
                @Override
                public MLCharacteristic createFromParcel(Parcel in) {
                    return new MLCharacteristic(in);
                }

                @Override
                public MLCharacteristic[] newArray(int size) {
                    return new MLCharacteristic[size];
                }
            };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CUUID is written before SUUID, matching the read order in the Parcel constructor.
        dest.writeString(mCUUID);
        dest.writeString(mSUUID);
        dest.writeString(mDUUID);
        dest.writeInt(uuidType);
    }

}
