// Stand-in for the vendor framework's HiViewEx (com.hihonor.android.app, part of the phone's
// system, not available here): a reported event is written to android.util.Log instead of the event
// log.
package com.hihonor.android.app;

import android.util.Log;

public final class HiViewEx {
    private static final String TAG = "HiViewEx";

    private HiViewEx() {
    }

    public interface Reportable {
        HiEventEx toHiEvent();
    }

    public static void report(Reportable reportable) {
        Log.i(TAG, "report " + reportable.toHiEvent());
    }
}
