// Stand-in for the vendor's nearby SDK (com.hihonor.nearbysdk), which the first commit lacks: written from its
// callers, which only pass it on.
package com.hihonor.nearbysdk;

public final class NearbyDevice {
}
