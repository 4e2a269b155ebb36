/*
 * Lets a caller pick the characteristic that data goes out on.
 */
package com.hihonor.hwddmp.servicebus;

/**
 * A channel that can send on a given BLE characteristic.
 */
public interface IChannelExBle {
    int sendBytes(MLCharacteristic characteristic, byte[] data);
}
