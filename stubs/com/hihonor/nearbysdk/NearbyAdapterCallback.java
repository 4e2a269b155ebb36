// Stand-in for the vendor's nearby SDK (com.hihonor.nearbysdk), which the first commit lacks: written from its
// callers. The adapter's callback.
package com.hihonor.nearbysdk;

public interface NearbyAdapterCallback {
    void onAdapterGet(NearbyAdapter adapter);

    void onBinderDied();
}
