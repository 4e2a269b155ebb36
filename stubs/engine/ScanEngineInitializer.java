// Stands in for the vendor code engine SDK's initializer (the engine itself is the vendor app com.hihonor.lens):
// the stand-in engine (ScanEngineManager) needs no set-up, so this only logs.
package engine;

import android.content.Context;
import android.util.Log;

public final class ScanEngineInitializer {
    private ScanEngineInitializer() {
    }

    public static void initialize(Context context) {
        Log.i(ScanEngineManager.TAG, "initialize for " + context.getPackageName());
    }
}
