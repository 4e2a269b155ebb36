// Stand-in for the vendor's nearby SDK (com.hihonor.nearbysdk), which the first commit lacks: written from its
// callers.
package com.hihonor.nearbysdk;

public final class NearbyConfig {
    private NearbyConfig() {
    }

    public enum BusinessTypeEnum {
        InstantMessage
    }
}
