/*
 * Builds a static CameraX Quirks set once, at class load; it holds a XiaomiQuirk only when
 * manufacturer and model both match, ignoring case, and is otherwise empty.
 */
package app.quirks;

import android.os.Build;

import androidx.camera.core.impl.Quirks;

import java.util.ArrayList;

public abstract class QuirkRegistry {
    public static final Quirks registry;

    static {
        ArrayList quirks = new ArrayList();
        boolean affectedDevice = "XIAOMI".equalsIgnoreCase(Build.MANUFACTURER) && "M2101K7AG".equalsIgnoreCase(Build.MODEL);
        if (affectedDevice) {
            quirks.add(new XiaomiQuirk());
        }

        registry = new Quirks(quirks);
    }
}
