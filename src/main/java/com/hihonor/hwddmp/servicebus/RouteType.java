/*
 * Plain int route codes from 0 (automatic) to 8. Nothing checks a value against them:
 * NstackxStubChannel stores ROUTE_TYPE from its JSON without comparing it to these constants.
 */
package com.hihonor.hwddmp.servicebus;

public class RouteType {
    /**
     * 自动选择路由.
     */
    public static final int ROUTE_AUTO = 0;

    /**
     * STA模式.
     */
    public static final int WIFI_STA = 1;

    /**
     * P2P模式或者WiFi直连.
     */
    public static final int WIFI_P2P = 2;

    /**
     * BT经典蓝牙模式.
     */
    public static final int BT_BR = 3;

    /**
     *  低功耗蓝牙模式.
     */
    public static final int BT_BLE = 4;

    /**
     * 回环.
     */
    public static final int LOOPBACK = 5;

    /**
     *  magiclink的wifi AP模式.
     */
    public static final int WIFI_MAGICLINKAP = 6;

    /**
     *  mqtt.
     */
    public static final int MQTT = 7;

    /**
     *  第三方设备类型.
     */
    public static final int MLINK_THIRD_DEV = 8;
}
