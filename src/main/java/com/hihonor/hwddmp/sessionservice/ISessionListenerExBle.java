/*
 * Adds an onMessageReceived overload that also carries the characteristic, beside the inherited
 * two-argument one.
 */
package com.hihonor.hwddmp.sessionservice;

import com.hihonor.hwddmp.servicebus.MLCharacteristic;

/**
 * A session listener that also takes messages sent on a BLE characteristic.
 */
public interface ISessionListenerExBle extends ISessionListener {
    void onMessageReceived(Session session, MLCharacteristic characteristic, byte[] data);
}
