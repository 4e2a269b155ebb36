/*
 * Device kinds, each with a fixed byte code; fromByte and toByte convert between the code and the
 * constant.
 */
package com.hihonor.hwddmp.discover;

/**
 * 设备类型
 */
public enum DeviceType {
    /** 类型：未知 */
    UNKNOWN((byte) 0x00),
    /** 类型：手机 */
    SMART_PHONE((byte) 0x01),
    /** 类型：平板 */
    PAD((byte) 0x02),
    /** 类型：电脑 */
    PC((byte) 0x03),
    /** 类型：电视 */
    TV((byte) 0x04),
    /** 类型：手表 */
    WATCH((byte) 0x05),
    /** 类型：耳机 */
    HEADSET((byte) 0x06);

    /**
     * DeviceInfo parcels this byte as an int, where -1 marks a null type, so no constant may use
     * 0xFF.
     */
    private final byte mValue;

    DeviceType(byte value) {
        mValue = value;
    }

    /**
     * Unknown bytes return null.
     */
    public static DeviceType fromByte(byte value) {
        // Linear search over values(). 0x04 gives TV, while a byte with no constant, such as 0x07,
        // gives null, so callers must check the result.
        for (DeviceType item : DeviceType.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }

    public byte toByte() {
        return mValue;
    }
}
