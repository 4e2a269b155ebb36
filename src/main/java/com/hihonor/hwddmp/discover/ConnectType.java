/*
 * Enumerates the transports a connection or address can use, each tied to the lowercase string
 * that toString returns.
 */
package com.hihonor.hwddmp.discover;

/**
 * 连接类型
 */
public enum ConnectType {

    /** p2p连接 */
    P2P("p2p"),
    /** 局域网连接，ip为标示*/
    LAN("lan"),
    /** BLE连接 */
    BLE("ble"),
    /** BR(蓝牙)连接 */
    BR("br"),
    /** COAP连接 */
    COAP("coap"),
    /** magiclink ap连接 */
    MAGICLINK_AP("magiclink_ap"),
    /** mqtt连接 */
    MQTT("mqtt"),
    /** magiclink coap连接 */
    MAGICLINK_COAP("magiclink_coap"),
    /** magiclink ble连接 */
    MAGICLINK_BLE("magiclink_ble"),
    /** ERROR连接 */
    ERROR("error");

    private String mValue;

    ConnectType(String value) {
        mValue = value;
    }


    /**
     * Returns the first constant whose string equals the argument, or null for an unknown or null
     * value; ERROR comes back only for the string "error".
     */
    public static ConnectType fromString(String value) {
        for (ConnectType item : ConnectType.values()) {
            if (item.toString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
