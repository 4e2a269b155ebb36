// Stand-in for the vendor framework's WifiManagerEx (com.hihonor.android.net.wifi, part of the phone's system,
// not available here): a JVM has no Wi-Fi driver to switch, so the low-latency mode is only logged.
package com.hihonor.android.net.wifi;

import android.content.Context;
import android.util.Log;

public final class WifiManagerEx {
    private WifiManagerEx() {
    }

    public static int setWifiLowLatencyMode(Context context, boolean enable) {
        Log.i("WifiManagerEx", "setWifiLowLatencyMode " + enable);
        return 0;
    }
}
