// Stands in for the vendor analytics reporter of the code-scanning screen (reached over a binder on a phone):
// each event is logged.
package util;

import android.os.RemoteException;
import android.util.Log;

import java.util.LinkedHashMap;

public final class ReportUtils {
    public static final String TAG = "ReportUtils";

    private ReportUtils() {
    }

    public static void report(int eventId, LinkedHashMap<String, Object> values) throws RemoteException {
        Log.i(TAG, "report " + eventId + " " + values);
    }
}
