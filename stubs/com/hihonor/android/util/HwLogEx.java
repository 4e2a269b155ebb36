// Stand-in for the vendor framework's HwLogEx (com.hihonor.android.util, part of the phone's system, not
// available here): the device bus SDK's "dubai" lines go to android.util.Log.
package com.hihonor.android.util;

import android.util.Log;

public final class HwLogEx {
    private HwLogEx() {
    }

    public static void dubaid(String tag, String msg) {
        Log.d(tag, msg);
    }
}
