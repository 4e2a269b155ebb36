/*
 * Models a discovered device: identity hashes, a type, a composite name, reachable addresses,
 * capabilities, per-capability custom data and many single-byte status fields. The name packs up
 * to three parts, publish name, product id and sub product id, joined by "::"; the get methods
 * split it apart and the Builder rewrites it in place. A nested Builder can assemble instances,
 * writing fields directly and handing back its own instance from build. Only identity, type, name,
 * address, capability and custom-data fields cross a parcel, and equals and hashCode use those
 * same fields minus the custom data.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 协议中的设备信息
 */
public class DeviceInfo implements Parcelable, Cloneable {
    private static final String TAG = "DeviceInfo";
    /**
     * Positions in the "::" split of mDeviceName: 0 is the publish name, 1 the product id and 2
     * the sub product id.
     */
    private static final int DEV_NAME = 0;
    private static final int PROD_ID = 1;
    private static final int SUB_PROD_ID = 2;
    /**
     * Part counts of the split: 2 when only a product id follows the name, and 3 when a sub
     * product id follows too. SUB_PROD_ID and WITH_PROD_ID share the value 2, but one is an index
     * and the other a length.
     */
    private static final int WITH_PROD_ID = 2;
    private static final int WITH_SUB_PROD_ID = 3;
    private String mDevIdHash;
    private String mHwAccountHash;
    private DeviceType mDeviceType;
    private String mDeviceName;
    private List<ConnectAddr> mConnectAddrs;
    private List<Capability> mCapabilityList;
    /**
     * Custom data keyed by capability; it may stay null, and a parcel restores it only when it
     * held at least one entry.
     */
    private HashMap<Capability, byte[]> mCustDataMap;
    private int mNearDiscoveryDeviceType;

    /**
     * This field and every field below it are set only through the Builder, and none of them is
     * parceled or compared by equals.
     */
    private byte[] mDeviceIcon;

    private byte mBroadcastSeqNum;
    private byte mBthBasicFeatures;
    private byte mConnectedDeviceNum;
    private byte[] mPairedDeviceId;
    private byte mPairedDeviceNum;
    private byte mMaxConnectNum;
    private byte mMaxPairedNum;
    private byte[] mModeId;
    private byte mSubModelId;
    private byte mRssi;
    private byte mMacroAdvPower;
    private byte mChargingBoxPower;
    private byte mLeftEarBattery;
    private byte mRightEarBattery;
    private byte mTotalBattery;
    private byte mIconnect;
    private byte[] mDualModeDeviceCode;
    private byte[] mNewModelId;

    private byte[] mCustdata;

    private String cloudDevId;
    private String existRootKeyIdx;

    public DeviceInfo() { }

    /**
     * Reads fields in the same order writeToParcel writes them. An int of -1 means no device type;
     * otherwise, masking to the low byte recovers the value written from toByte.
     */
    public DeviceInfo(Parcel in) {
        this.mDevIdHash = in.readString();
        this.mHwAccountHash = in.readString();
        int type = in.readInt();
        if (type != -1) {
            this.mDeviceType = DeviceType.fromByte((byte) (type & 0xff));
        }
        this.mDeviceName = in.readString();
        // The lists are always null in a fresh instance, so they are created here before readList
        // fills them.
        if (this.mConnectAddrs == null) {
            this.mConnectAddrs = new ArrayList<>();
        }
        in.readList(this.mConnectAddrs, ConnectAddr.class.getClassLoader());
        if (this.mCapabilityList == null) {
            this.mCapabilityList = new ArrayList<>();
        }
        in.readList(this.mCapabilityList, Capability.class.getClassLoader());
        int custDataSize = in.readInt();
        // A -1 from a null map, a 0 from an empty one, or a count above the number of capabilities
        // returns early and leaves mCustDataMap null. A map can hold at most one entry per
        // capability.
        if (custDataSize <= 0 || custDataSize > Capability.values().length) {
            return;
        }
        this.mCustDataMap = new HashMap<>();
        for (int i = 0; i < custDataSize; i++) {
            int custKeyOrdinal = in.readInt();
            byte[] valueBuff = null;
            // Each entry is an ordinal followed by a byte array; only ordinals that name a
            // Capability have their array read and stored.
            if (custKeyOrdinal >= 0 && custKeyOrdinal < Capability.values().length) {
                valueBuff = in.createByteArray();
                this.mCustDataMap.put(Capability.values()[custKeyOrdinal], valueBuff);
            }
        }
    }

    /**
     * 设置连接方式列表
     *
     * @param trace     index
     * @param connectAddr 链接类型和链接地址
     */
    public void addConnectAddr(int trace, ConnectAddr connectAddr) {
        // Inserts at position trace. As with ArrayList.add(int, E), trace must lie between 0 and
        // the current size, or an IndexOutOfBoundsException is thrown.
        if (this.mConnectAddrs == null) {
            this.mConnectAddrs = new ArrayList<>();
        }
        this.mConnectAddrs.add(trace, connectAddr);
    }

    /**
     * 设置连接方式列表
     *
     * @param connectAddr 链接类型和链接地址
     */
    public void addConnectAddr(ConnectAddr connectAddr) {
        if (this.mConnectAddrs == null) {
            this.mConnectAddrs = new ArrayList<>();
        }
        this.mConnectAddrs.add(connectAddr);
    }

    @Override
    public DeviceInfo clone() {
        DeviceInfo deviceInfo = null;
        try {
            // Object.clone copies fields shallowly, so the clone shares the address and capability
            // lists, the custom data map and every byte array with this instance. The catch is not
            // reached, because the class implements Cloneable.
            deviceInfo = (DeviceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.d(TAG, "Clone not support");
        }
        return deviceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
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
        if (!(other instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo obj = (DeviceInfo) other;
        // Only these six fields decide equality, matching hashCode. List comparison is
        // order-sensitive, so the same capabilities added in another order compare unequal, and
        // custom data, icon and byte fields are ignored.
        if (!Objects.equals(this.mDevIdHash, obj.mDevIdHash)
            || !Objects.equals(this.mHwAccountHash, obj.mHwAccountHash)
            || this.mDeviceType != obj.mDeviceType
            || !Objects.equals(this.mDeviceName, obj.mDeviceName)
            || !Objects.equals(this.mConnectAddrs, obj.mConnectAddrs)
            || !Objects.equals(this.mCapabilityList, obj.mCapabilityList)) {
            return false;
        }
        return true;
    }

    public byte getBroadcastSeqNum() {
        return mBroadcastSeqNum;
    }

    public byte getBthBasicFeatures() {
        return mBthBasicFeatures;
    }

    public List<Capability> getCapabilityList() {
        return mCapabilityList;
    }

    public byte getChargingBoxPower() {
        return mChargingBoxPower;
    }

    public String getCloudDevId() {
        return cloudDevId;
    }

    public List<ConnectAddr> getConnectAddrs() {
        return mConnectAddrs;
    }

    public byte getConnectedDeviceNum() {
        return mConnectedDeviceNum;
    }

    /**
     * May return null; the parcel constructor shows when it stays null.
     */
    public HashMap<Capability, byte[]> getCustDataMap() {
        return mCustDataMap;
    }

    public String getDevIdHash() {
        return mDevIdHash;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public byte[] getDualModeDeviceCode() {
        return mDualModeDeviceCode;
    }

    public String getExistRootKeyIdx() {
        return existRootKeyIdx;
    }

    public String getHwAccountHash() {
        return mHwAccountHash;
    }

    public byte getIconnect() {
        return mIconnect;
    }

    public byte getLeftEarBattery() {
        return mLeftEarBattery;
    }

    public byte getMacroAdvPower() {
        return mMacroAdvPower;
    }

    public byte getMaxConnectNum() {
        return mMaxConnectNum;
    }

    public byte getMaxPairedNum() {
        return mMaxPairedNum;
    }

    public byte[] getModelId() {
        return mModeId;
    }

    public int getNearDiscoveryDeviceType() {
        return mNearDiscoveryDeviceType;
    }

    public byte[] getNewModelId() {
        return mNewModelId;
    }

    public byte[] getPairedDeviceId() {
        return mPairedDeviceId;
    }

    public byte getPairedDeviceNum() {
        return mPairedDeviceNum;
    }

    /**
     * getProductId
     *
     * @return String
     */
    public String getProductId() {
        if (mDeviceName == null) {
            return null;
        }
        // String.split drops trailing empty parts, so "tv::P1" gives [tv, P1] and returns P1, and
        // "tv::P1::S1" also returns P1. Both "tv" and "tv::" give one part and return null.
        String[] splits = mDeviceName.split("::");
        if (splits.length != WITH_PROD_ID && splits.length != WITH_SUB_PROD_ID) {
            return null;
        }
        return splits[PROD_ID];
    }

    /**
     * getPublishName
     *
     * @return String
     */
    public String getPublishName() {
        if (mDeviceName == null) {
            return null;
        }
        // A name with no usable product part is returned whole, so "tv" returns "tv". "::P1"
        // splits to ["", P1] and returns an empty string.
        String[] splits = mDeviceName.split("::");
        if (splits.length != WITH_PROD_ID && splits.length != WITH_SUB_PROD_ID) {
            return mDeviceName;
        }
        return splits[DEV_NAME];
    }

    public byte getRightEarBattery() {
        return mRightEarBattery;
    }

    public byte getRssi() {
        return mRssi;
    }

    /**
     * getSubModelId
     *
     * @return byte
     */
    public byte getSubModelId() {
        return mSubModelId;
    }

    /**
     * getSubProductId
     *
     * @return String
     */
    public String getSubProductId() {
        if (mDeviceName == null) {
            return null;
        }
        String[] splits = mDeviceName.split("::");
        // Only a three-part name such as "tv::P1::S1" yields a sub product id, here S1; two parts
        // return null.
        if (splits.length != WITH_SUB_PROD_ID) {
            return null;
        }
        return splits[SUB_PROD_ID];
    }

    public byte getTotalBattery() {
        return mTotalBattery;
    }

    public byte[] getmCustdata() {
        return mCustdata;
    }

    public byte[] getmDeviceIcon() {
        return mDeviceIcon;
    }

    /**
     * 生成hash值
     *
     * @return hash值
     */
    @Override
    public int hashCode() {
        return Objects.hash(mDevIdHash, mHwAccountHash, mDeviceType, mDeviceName, mConnectAddrs, mCapabilityList);
    }

    /**
     * Stores the caller's list directly, so later addConnectAddr calls change that list.
     */
    public void setConnectAddrs(List<ConnectAddr> connectAddrs) {
        mConnectAddrs = connectAddrs;
    }

    public void setCustDataMap(HashMap<Capability, byte[]> custDataMap) {
        mCustDataMap = custDataMap;
    }

    @Override
    public String toString() {
        // The name appears only as its length, and mHwAccountHash is left out.
        return "DeviceInfo{" + "mDevIdHash='" + mDevIdHash + '\''
                + ", mDeviceType=" + mDeviceType
                + ", mDeviceName='" + (mDeviceName == null ? "null" : mDeviceName.length()) + '\''
                + ", mConnectAddrs=" + mConnectAddrs + ", mCapabilityList=" + mCapabilityList + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDevIdHash);
        dest.writeString(this.mHwAccountHash);
        // -1 marks a missing device type for the parcel constructor.
        if (this.mDeviceType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.mDeviceType.toByte());
        }
        dest.writeString(this.mDeviceName);
        dest.writeList(this.mConnectAddrs);
        dest.writeList(this.mCapabilityList);
        // An empty map writes size 0, which the reader treats like the -1 of a null map, so both
        // come back as null.
        if (this.mCustDataMap != null) {
            dest.writeInt(this.mCustDataMap.size());
            Set<Map.Entry<Capability, byte[]>> entrySet = this.mCustDataMap.entrySet();
            for (Map.Entry<Capability, byte[]> entry : entrySet) {
                Capability capability = entry.getKey();
                // Keys are written by ordinal and read back through Capability.values(), so each
                // key must be non-null.
                dest.writeInt(capability.ordinal());
                byte[] valueBuff = entry.getValue();
                dest.writeByteArray(valueBuff);
            }
        } else {
            dest.writeInt(-1);
        }
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };


    /**
     * 设备信息的建造者
     */
    public static class Builder {
        /**
         * Public and returned as-is by build, so calls made on the Builder after build still
         * change the built DeviceInfo.
         */
        public DeviceInfo deviceInfo;

        public Builder() {
            deviceInfo = new DeviceInfo();
        }

        /**
         * Adds a capability only when it is not already in the list, unlike addConnectAddr, which
         * keeps duplicates.
         */
        public Builder addCapability(Capability capability) {
            if (deviceInfo.mCapabilityList == null) {
                deviceInfo.mCapabilityList = new ArrayList<>();
            }
            if (!deviceInfo.mCapabilityList.contains(capability)) {
                deviceInfo.mCapabilityList.add(capability);
            }
            return this;
        }

        public Builder addConnectAddr(ConnectAddr connectAddr) {
            if (deviceInfo.mConnectAddrs == null) {
                deviceInfo.mConnectAddrs = new ArrayList<>();
            }
            deviceInfo.mConnectAddrs.add(connectAddr);
            return Builder.this;
        }

        /**
         * Replaces any earlier data stored for the same capability.
         */
        public Builder addCustData(Capability capability, byte[] custData) {
            if (deviceInfo.mCustDataMap == null) {
                deviceInfo.mCustDataMap = new HashMap<>();
            }
            deviceInfo.mCustDataMap.put(capability, custData);
            return Builder.this;
        }

        public DeviceInfo build() {
            return deviceInfo;
        }

        public Builder setBroadCastSeqNum(byte protocol) {
            deviceInfo.mBroadcastSeqNum = protocol;
            return Builder.this;
        }

        public Builder setBthBasicFeatures(byte basicFeature) {
            deviceInfo.mBthBasicFeatures = basicFeature;
            return Builder.this;
        }

        /**
         * Stores the given list object itself, so later addCapability calls add to the caller's
         * list.
         */
        public Builder setCapabilityList(List<Capability> capabilityList) {
            deviceInfo.mCapabilityList = capabilityList;
            return Builder.this;
        }

        public Builder setChargingBoxPower(byte boxPower) {
            deviceInfo.mChargingBoxPower = boxPower;
            return Builder.this;
        }

        public Builder setCloudDevId(String cloudId) {
            deviceInfo.cloudDevId = cloudId;
            return Builder.this;
        }

        public Builder setConnectAddrs(List<ConnectAddr> connectAddrs) {
            deviceInfo.mConnectAddrs = connectAddrs;
            return Builder.this;
        }

        public Builder setConnectedDeviceNum(byte deviceNum) {
            deviceInfo.mConnectedDeviceNum = deviceNum;
            return Builder.this;
        }

        public Builder setCustDataMap(HashMap<Capability, byte[]> custDataMap) {
            deviceInfo.mCustDataMap = custDataMap;
            return Builder.this;
        }

        public Builder setDeviceIcon(byte[] deviceIcon) {
            deviceInfo.mDeviceIcon = deviceIcon;
            return Builder.this;
        }

        public Builder setDeviceIdHash(String deviceHash) {
            deviceInfo.mDevIdHash = deviceHash;
            return Builder.this;
        }

        public Builder setDeviceName(String deviceName) {
            // A null name, or one already holding "::", replaces mDeviceName whole, product parts
            // included.
            if (deviceName == null || deviceName.contains("::")) {
                deviceInfo.mDeviceName = deviceName;
                return Builder.this;
            }
            // With no earlier product parts, the plain name is stored as given.
            if (deviceInfo.mDeviceName == null || !deviceInfo.mDeviceName.contains("::")) {
                deviceInfo.mDeviceName = deviceName;
                return Builder.this;
            }
            // Otherwise the new name replaces only part 0. An existing "old::P1::S1" with
            // setDeviceName("tv") becomes "tv::P1::S1", and "old::P1" becomes "tv::P1".
            String[] splits = deviceInfo.mDeviceName.split("::");
            String prdId = splits[PROD_ID];
            if (splits.length == WITH_PROD_ID) {
                deviceInfo.mDeviceName = deviceName + "::" + prdId;
            } else if (splits.length == WITH_SUB_PROD_ID) {
                String subPrdId = splits[SUB_PROD_ID];
                deviceInfo.mDeviceName = deviceName + "::" + prdId + "::" + subPrdId;
            }
            return Builder.this;
        }

        public Builder setDeviceType(DeviceType deviceType) {
            deviceInfo.mDeviceType = deviceType;
            return Builder.this;
        }

        public Builder setDualModeDeviceCode(byte[] dualMode) {
            deviceInfo.mDualModeDeviceCode = dualMode;
            return Builder.this;
        }

        public Builder setExistRootKeyIdx(String rootKey) {
            deviceInfo.existRootKeyIdx = rootKey;
            return Builder.this;
        }

        public Builder setHwAccountHash(String accountHash) {
            deviceInfo.mHwAccountHash = accountHash;
            return Builder.this;
        }

        public Builder setIconnect(byte iconnect) {
            deviceInfo.mIconnect = iconnect;
            return Builder.this;
        }

        public Builder setLeftEarBattery(byte earBattery) {
            deviceInfo.mLeftEarBattery = earBattery;
            return Builder.this;
        }

        public Builder setMacroAdvPower(byte advPower) {
            deviceInfo.mMacroAdvPower = advPower;
            return Builder.this;
        }

        public Builder setMaxConnectNum(byte connectNum) {
            deviceInfo.mMaxConnectNum = connectNum;
            return Builder.this;
        }

        public Builder setMaxPairedNum(byte pairedNum) {
            deviceInfo.mMaxPairedNum = pairedNum;
            return Builder.this;
        }

        public Builder setModelId(byte[] modeId) {
            deviceInfo.mModeId = modeId;
            return Builder.this;
        }

        public Builder setNearDiscoveryDeviceType(int discoveryDeviceType) {
            deviceInfo.mNearDiscoveryDeviceType = discoveryDeviceType;
            return Builder.this;
        }

        public Builder setNewModelId(byte[] modelId) {
            deviceInfo.mNewModelId = modelId;
            return Builder.this;
        }

        public Builder setPairedDeviceId(byte[] deviceId) {
            deviceInfo.mPairedDeviceId = deviceId;
            return Builder.this;
        }

        public Builder setPairedDeviceNum(byte deviceNum) {
            deviceInfo.mPairedDeviceNum = deviceNum;
            return Builder.this;
        }

        /**
         * setProductId
         *
         * @param productId productId
         * @return Builder
         */
        public Builder setProductId(String productId) {
            // With no name yet, this seeds "::" plus the id, which the split below rebuilds
            // unchanged: ["", P1] gives "::P1".
            if (deviceInfo.mDeviceName == null) {
                deviceInfo.mDeviceName = "::" + productId;
            }
            String subPrdId;
            if (deviceInfo.mDeviceName.contains("::")) {
                // Keeps part 0 and any sub product id and swaps the product id. With P1,
                // "tv::P0::S1" becomes "tv::P1::S1" and "tv::P0" becomes "tv::P1".
                String[] splits = deviceInfo.mDeviceName.split("::");
                deviceInfo.mDeviceName = splits[DEV_NAME];
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + productId;
                if (splits.length != WITH_SUB_PROD_ID) {
                    return Builder.this;
                }
                subPrdId = splits[SUB_PROD_ID];
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + subPrdId;
            } else {
                // A name without separators gains the product id, so "tv" becomes "tv::P1".
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + productId;
            }
            return Builder.this;
        }

        public Builder setRightEarBattery(byte earBattery) {
            deviceInfo.mRightEarBattery = earBattery;
            return Builder.this;
        }

        public Builder setRssi(byte rssi) {
            deviceInfo.mRssi = rssi;
            return Builder.this;
        }

        /**
         * Sets the value that getSubModelId returns.
         */
        public Builder setSubModeId(byte subModelId) {
            deviceInfo.mSubModelId = subModelId;
            return Builder.this;
        }

        /**
         * setSubProductId
         *
         * @param subProductId subProductId
         * @return Builder
         */
        public Builder setSubProductId(String subProductId) {
            // A sub product id needs a product part first. With no name, or no "::" in it, the
            // name is left unchanged and an error is logged.
            if (deviceInfo.mDeviceName == null) {
                Log.e(TAG, "setSubProductId: mDeviceName null");
                return Builder.this;
            }
            if (deviceInfo.mDeviceName.contains("::")) {
                // Rebuilds the name, the product id and the new sub product id, dropping any old
                // one. With S2, both "tv::P1" and "tv::P1::S1" become "tv::P1::S2".
                String[] splits = deviceInfo.mDeviceName.split("::");
                deviceInfo.mDeviceName = splits[DEV_NAME];
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + splits[PROD_ID];
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + subProductId;
            } else {
                Log.e(TAG, "setSubProductId: mDeviceName without prodId");
            }
            return Builder.this;
        }

        public Builder setTotalBattery(byte totalBattery) {
            deviceInfo.mTotalBattery = totalBattery;
            return Builder.this;
        }

        /**
         * Stores the raw byte array read by getmCustdata, separate from the per-capability
         * mCustDataMap.
         */
        public Builder setmCustData(byte[] custdata) {
            deviceInfo.mCustdata = custdata;
            return Builder.this;
        }
    }
}
