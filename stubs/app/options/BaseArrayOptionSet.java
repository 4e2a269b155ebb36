// Stands in for CameraX's TagBundle (androidx.camera, not served here): values kept per option in a map.
package app.options;

import android.util.ArrayMap;

public class BaseArrayOptionSet {
    protected final ArrayMap<Option, Object> values;

    public BaseArrayOptionSet(ArrayMap<Option, Object> values) {
        this.values = values;
    }
}
