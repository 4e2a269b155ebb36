// Stand-in for the vendor's nearby SDK (com.hihonor.nearbysdk), which the first commit lacks: written from its
// callers.
package com.hihonor.nearbysdk;

public interface PublishListener {
    void onDeviceFound(NearbyDevice device);

    void onDeviceLost(NearbyDevice device);

    void onLocalDeviceChange(int type);

    void onStatusChanged(int status);
}
