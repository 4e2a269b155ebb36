/*
 * Gives protocol choices numeric codes. valueOf(int) turns a code back into a constant, and any
 * code other than 0 or 1, including -1, maps to INVALID.
 */
package com.hihonor.hwddmp.servicebus;

// 协议类型
public enum ProtocolType {
    // 非法协议类型
    INVALID(-1),

    // 自动选择协议类型
    PROTOCOL_AUTO(0),

    // TCP协议类型
    TCP(1);

    private final int value;

    ProtocolType(int value) {
        this.value = value;
    }

    public static ProtocolType valueOf(int value) {
        switch (value) {
            case 0:
                return PROTOCOL_AUTO;
            case 1:
                return TCP;
            default:
                return INVALID;
        }
    }

    public int getValue() {
        return value;
    }
}
